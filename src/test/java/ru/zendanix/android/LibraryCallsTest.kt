/*
 * Exercises the project's library classes directly, without the app's screens. It covers the
 * Logger level filter, ContextHolder's listener calls, the saved-state controller's save, restore
 * and lifecycle checks, and the view-tree owner lookup. It also covers the view-model tag on a
 * Request and the menu navigation action. The nested Owner gives the saved-state tests a lifecycle
 * they drive by hand, and ListLogger records what Logger passes to write.
 */
package ru.zendanix.android

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import context.ContextHolder
import context.ContextListener
import logging.LogLevel
import logging.Logger
import menu.MenuFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import request.Request
import savedstate.SavedStateOwner
import savedstate.SavedStateRegistryController
import savedstate.ViewTreeOwners
import viewmodel.ViewModelSettingsKt

/** The library calls the project offers to callers. */
class LibraryCallsTest : AppTest() {

    /**
     * Saved-state owner whose lifecycle the tests move by setting registry.currentState
     * themselves.
     */
    class Owner : SavedStateOwner {
        /**
         * createUnsafe gives a LifecycleRegistry that does not enforce main-thread use; it starts
         * at INITIALIZED.
         */
        val registry = LifecycleRegistry.createUnsafe(this)
        val controller = SavedStateRegistryController.create(this)
        override fun getLifecycle(): Lifecycle = registry
        override val savedStateRegistry get() = controller.savedStateRegistry
    }

    class ListLogger(level: LogLevel) : Logger(level) {
        val written = mutableListOf<String>()
        /**
         * Records each message that reaches write as "LEVEL message", so info("i") at INFO gives
         * "INFO i".
         */
        override fun write(level: LogLevel, logMsg: String) { written += "$level $logMsg" }
    }

    private fun logAll(logger: ListLogger): List<String> {
        logger.debug("d"); logger.info("i"); logger.error("e")
        return logger.written
    }

    @Test
    fun loggerWritesOnlyMessagesAtOrAboveItsLevelAndNoneWritesNothing() {
        // At INFO the debug message is dropped while info and error pass; NONE drops all three.
        assertEquals(listOf("INFO i", "ERROR e"), logAll(ListLogger(LogLevel.INFO)))
        assertEquals(emptyList<String>(), logAll(ListLogger(LogLevel.NONE)))
    }

    @Test
    fun contextHolderTellsListenersOnceOnAttachAtOnceAfterItAndNotAfterDetach() {
        val told = mutableListOf<Pair<String, Context>>()
        fun listener(name: String) = ContextListener { told += name to it }
        val holder = ContextHolder()
        val early = listener("early")
        holder.addListener(early)
        // The same listener added twice before attach still yields only one call, as the
        // two-element list below checks.
        holder.addListener(early)
        assertEquals(emptyList<Any>(), told)
        holder.attach(app)
        holder.addListener(listener("late"))
        // Attach tells the early listener, and a listener added after attach is told at once with
        // the attached context.
        assertEquals(listOf("early" to app, "late" to app), told)
        holder.detach()
        holder.addListener(listener("afterDetach"))
        // After detach a newly added listener is not called, so the list stays at two.
        assertEquals(2, told.size)
    }

    @Test
    fun savedStateRegisteredValueIsSavedAndRestoredInANewController() {
        val first = Owner()
        // The first owner restores from no saved state before it registers a provider and saves.
        first.controller.performRestore(null)
        first.savedStateRegistry.registerSavedStateProvider("k") { Bundle().apply { putInt("v", 7) } }
        val saved = Bundle()
        first.controller.performSave(saved)

        val second = Owner()
        // The second owner attaches, then restores from the bundle the first one saved; the value
        // 7 comes back under key k.
        second.controller.performAttach()
        second.controller.performRestore(saved)
        assertEquals(7, second.savedStateRegistry.consumeRestoredStateForKey("k")!!.getInt("v"))
    }

    @Test
    fun savedStateAttachOnlyWhenInitializedAndRestoreOnlyBeforeStarted() {
        val created = Owner().apply { registry.currentState = Lifecycle.State.CREATED }
        // With the owner already CREATED, both attach and restore must fail with the restarter
        // message.
        for (call in listOf({ created.controller.performAttach() }, { created.controller.performRestore(null) })) {
            val e = assertThrows(IllegalStateException::class.java) { call() }
            assertTrue(e.message!!.startsWith("Restarter must be created"))
        }
        val started = Owner()
        started.controller.performRestore(null)
        // Moving the lifecycle to STARTED after a first restore makes any further restore fail.
        started.registry.currentState = Lifecycle.State.STARTED
        val e = assertThrows(IllegalStateException::class.java) { started.controller.performRestore(Bundle()) }
        assertEquals("performRestore cannot be called when owner is STARTED", e.message)
    }

    @Test
    fun viewTreeOwnerIsFoundFromTheViewAndItsChild() {
        val parent = FrameLayout(app)
        val child = View(app).also { parent.addView(it) }
        val owner = Owner()
        // The owner is set only on the parent; the child finds it through its parent.
        ViewTreeOwners.setViewTreeOwner(parent, owner)
        assertSame(owner, parent.findViewTreeSavedStateRegistryOwner())
        assertSame(owner, child.findViewTreeSavedStateRegistryOwner())
    }

    @Test
    fun setIsViewModelTagsTheRequest() {
        val request = Request<Any>()
        // The request is marked by true under the tag key isViewModel.
        ViewModelSettingsKt.setIsViewModel(request)
        assertEquals(true, request.tags["isViewModel"])
    }

    @Test
    fun menuActionCarriesTypeAndEqualsByType() {
        // The action for type 2 carries its navigation id and puts the type in its arguments
        // bundle.
        val action = MenuFragmentDirections.actionFragmentMenuToPagerFragment(2)
        assertEquals(R.id.action_fragmentMenu_to_pagerFragment, action.actionId)
        assertEquals(2, action.arguments.getInt("type"))
        val same = MenuFragmentDirections.actionFragmentMenuToPagerFragment(2)
        // Two actions with the same type are equal and hash alike; a different type makes them
        // unequal.
        assertEquals(action, same)
        assertEquals(action.hashCode(), same.hashCode())
        assertNotEquals(action, MenuFragmentDirections.actionFragmentMenuToPagerFragment(3))
    }
}
