/*
 * A view model carrying only BaseViewModel's coroutine scope and loading flag.
 */
package viewmodel

import base.BaseViewModel

class MoreInfoViewModel : BaseViewModel()
