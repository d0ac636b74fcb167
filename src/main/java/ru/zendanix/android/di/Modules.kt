/*
 * Declares one Koin module: a single ApiRepository and one view-model factory per screen. Koin
 * resolves each get() by type, and the repository is the only other definition here.
 */
package ru.zendanix.android.di

import app.map.MapViewModel
import contacts.ContactsViewModel
import listservices.ListViewModel
import main.MainViewModel
import menu.MenuViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pagermodel.PagerViewModel
import repository.ApiRepository
import ru.zendanix.android.R
import splash.SplashViewModel
import viewmodel.MoreInfoViewModel

/** What TireLeagueApp hands to Koin: the API repository and every screen's view model. */
val appModules: List<Module> = listOf(
    module {
        // single makes one repository for the app's life, reading the base URL from resources when
        // it is first requested.
        single { ApiRepository(androidContext().getString(R.string.api_base_url)) }
        viewModel { SplashViewModel(get()) }
        viewModel { MainViewModel() }
        viewModel { MenuViewModel(get()) }
        viewModel { PagerViewModel() }
        viewModel { ListViewModel(get()) }
        viewModel { MapViewModel() }
        viewModel { MoreInfoViewModel() }
        viewModel { ContactsViewModel() }
    }
)
