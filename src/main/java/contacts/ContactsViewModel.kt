/*
 * A view model that adds nothing to BaseViewModel's main-thread scope.
 */
package contacts

import base.BaseViewModel

class ContactsViewModel : BaseViewModel()
