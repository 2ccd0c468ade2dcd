/*
 * Tracks and changes the selection state of one market card on a pick screen. The selections
 * themselves live in the shared `PlaceParlayViewModel.selections` store, and this holder keeps its
 * own Compose flags in step with that store. Each select or remove method changes the store and
 * the option flags, then usually ends with `checkSameEventParlay`. That check looks at every
 * holder of `PickSelectionViewModel` and decides whether the parlay error dialog shows. Any method
 * that reads `context` needs the two-argument constructor, given a view model whose `context` is
 * not null.
 */
package com.evrerio.us.viewModels.viewholders

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.evrerio.shared.models.Events
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.models.BlockedTypes
import com.evrerio.us.models.EventMarkets
import com.evrerio.us.models.pick_categories.Category
import com.evrerio.us.response.BetOptions
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel

class PickCardItemViewHolder {

    /**
     * Compose state for the card highlight; the same-event checks below read it from every holder
     * to count the selected cards per match.
     */
    var selectedStroke  by mutableStateOf(false)

    var errorState by mutableStateOf(false)

    var expanded by mutableStateOf(false)

    /**
     * Set only by the same-event check when another card of the same match holds the single pick.
     */
    var showWarningIcon by mutableStateOf(false)
    /**
     * A plain field, not Compose state; when false, all three select methods return without
     * changing anything.
     */
    var clickEnabled: Boolean = true
    var eventMarket = EventMarkets()
    var category: Category? = null
    private lateinit var mainViewModel: WannaAbstractViewModel
    lateinit var event: Events
    var selectedBetOption: BetOptions? = null
    lateinit var context: WannaAbstractActivity
    /**
     * Nested options added through `selectListMultipleItem`, kept so `clearNestedSelections` can
     * take them back out of the shared store.
     */
    private val selectedNestedOptions = mutableListOf<BetOptions>()

    constructor()
    constructor(eventMarket: EventMarkets, viewModel: WannaAbstractViewModel) : this() {
        this.mainViewModel = viewModel
        this.eventMarket = eventMarket
        viewModel.context?.let { this.context = it }

        // Stamps the match id onto each top-level option so the shared store can link an option to
        // its match.
        this.eventMarket.bet_options.forEach {
            it.matchId = this.eventMarket.match.id
        }
    }

    /**
     * Toggles one option in a market that allows one pick: tapping the picked option removes it,
     * and tapping another replaces it.
     */
    fun selectSingleItem(option: BetOptions?) {
        if (!clickEnabled) {
            return
        }
        // Hidden matches ignore taps, but the `option == null` path still runs the same-event
        // check below.
        if (eventMarket.match.hidden) {
            return
        }
        if (option != null) {
            val placeParlayViewModel =
                context.getViewModel(PlaceParlayViewModel::class.java)

            if (PlaceParlayViewModel.selections.containsOption(option)) {
                PlaceParlayViewModel.selections.removeSelection(option)
                PlaceParlayViewModel.selections.removeMatchIfNoPicks(eventMarket.match)
                option.selectedOption = false
                selectedBetOption = null
                errorState = false
                selectedStroke = false
            } else {
                // Clears every option of this market before adding, so at most one stays selected;
                // with A picked, tapping B removes A and adds B.
                eventMarket.bet_options.forEach {
                    it.selectedOption = false
                    PlaceParlayViewModel.selections.removeSelection(it)
                    errorState = false
                }
                PlaceParlayViewModel.selections.addOption(option)
                option.selectedOption = true
                PlaceParlayViewModel.selections.addMatch(eventMarket.match)
                selectedBetOption = option
                selectedStroke = true
            }

        }
        checkSameEventParlay()
    }

    /**
     * Toggles an option in a list market; whether several picks per market may stay depends on
     * `BlockedTypes` for the market's bet type.
     */
    fun selectListItem(option: BetOptions?) {
        if (!clickEnabled) {
            return
        }
        
        val placeParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)

        if (eventMarket.match.hidden) {
            return
        }

        option?.let { selection ->
            if (PlaceParlayViewModel.selections.containsOption(selection)) {
                PlaceParlayViewModel.selections.removeSelection(selection)
                selection.selectedOption = false
                selectedBetOption = null
            } else {
                // For single-pick bet types, every earlier pick with this market's id is unflagged
                // and dropped straight from `selectedItems` before the new one is added.
                if (!BlockedTypes.isMultipleListSelectionAllowed(eventMarket.bet_type.orEmpty())) {
                    PlaceParlayViewModel.selections.selectedItems
                        .filter { it.marketId == eventMarket.id }
                        .forEach { it.selectedOption = false }

                    
                    PlaceParlayViewModel.selections.selectedItems
                        .removeIf { it.marketId == eventMarket.id }
                }
                
                PlaceParlayViewModel.selections.addOption(selection)
                
                // `itemsCount` is brought in line with `selectedItems` only on this add path.
                PlaceParlayViewModel.selections.itemsCount = 
                    PlaceParlayViewModel.selections.selectedItems.size
                selection.selectedOption = true
                selectedBetOption = selection
            }
            
            // Update UI selection state
            selectedStroke = eventMarket.bet_options.any { it.selectedOption }
            if (!selectedStroke) {
                // Check child options too
                eventMarket.bet_options.forEach { option ->
                    option.options.forEach { childOption ->
                        if (childOption.selectedOption) {
                            selectedStroke = true
                            return@forEach
                        }
                    }
                }
            }
            
            // The match stays in the store while any card option is flagged and leaves once none
            // is, unless other picks still hold it.
            if (selectedStroke) {
                PlaceParlayViewModel.selections.addMatch(eventMarket.match)
            } else {
                PlaceParlayViewModel.selections.removeMatchIfNoPicks(eventMarket.match)
                errorState = false
            }
        }
        checkSameEventParlay()
    }


    /**
     * Toggles a nested option after first dropping the options in `remove`; these are passed in by
     * the caller, for example siblings that cannot coexist with `option`.
     */
    fun selectListMultipleItem(option: BetOptions?, remove: List<BetOptions?>?) {

        if (!clickEnabled) {
            return
        }

        val placeParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)

        remove?.forEach { removed ->
            removed?.let { opt ->
                opt.matchId = eventMarket.match.id
                // The option being toggled is skipped here, so it is not removed first and then
                // re-added by the toggle below.
                if (opt.id != option?.id) {
                    PlaceParlayViewModel.selections.removeSelection(opt)
                    opt.selectedOption = false
                    selectedBetOption = null
                    selectedNestedOptions.remove(opt)
                }
            }
        }

        option?.let { selection ->
            if (PlaceParlayViewModel.selections.containsOption(selection)) {
                PlaceParlayViewModel.selections.removeSelection(selection)
                selection.selectedOption = false
                selectedBetOption = null
                selectedNestedOptions.remove(selection)
            } else {
                PlaceParlayViewModel.selections.addOption(selection)
                selection.selectedOption = true
                selectedBetOption = selection
                selectedNestedOptions.add(selection)
            }
            
            // Highlight depends only on child options here; a flagged top-level option does not
            // count.
            selectedStroke = eventMarket.bet_options.any { it.options.any { it.selectedOption } }
            if (!selectedStroke) {
                eventMarket.bet_options.forEach { option ->
                    option.options.forEach { childOption ->
                        if (childOption.selectedOption) {
                            selectedStroke = true
                            return@forEach
                        }
                    }
                }
            }
            
                        if (selectedStroke) {
                PlaceParlayViewModel.selections.addMatch(eventMarket.match)
            } else {
                PlaceParlayViewModel.selections.removeMatchIfNoPicks(eventMarket.match)
                errorState = false
            }
            checkSameEventParlay()
        }
    }

    /**
     * Searches top-level options and then their direct children; deeper levels are not searched.
     * For example, an id found only among children still returns true.
     */
    fun containsBetOptionId(id: Int): Boolean {
        var contains = eventMarket.bet_options.any { it.id == id }
        if (!contains) {
            contains = eventMarket.bet_options.any { it.options.any { it.id == id } }
        }
        return contains
    }

    /**
     * Validates same-event picks for the whole screen, sets the dialog text and OK-button state on
     * `PlaceParlayViewModel`, and returns whether the picks are acceptable.
     */
    fun checkSameEventParlay(): Boolean {
        val pickSelectionViewModel =
            context.getViewModel(PickSelectionViewModel::class.java)

        val placeParlayViewModel: PlaceParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)

        // Requires the owning view model to be a `PickSelectionViewModel`; a different type throws
        // a `ClassCastException` here.
        val pickSelectionVM = mainViewModel as PickSelectionViewModel

        val mainMatch = pickSelectionVM.match

        var isOkay = true

        // When the contest allows same-event parlays, error flags come from `checkErrors` on the
        // owning view model; otherwise this method sets them itself.
        if (placeParlayViewModel.parlayContest.allow_same_event_parlays) {

            pickSelectionVM.updateSelectionList()
            pickSelectionVM.checkErrors()

            // Fails only when some card of the screen's match is both highlighted and in error.
            isOkay = pickSelectionViewModel.viewHolders
                .filter { it.eventMarket.match.id == mainMatch.id}
                .any { it.errorState && it.selectedStroke }
                .not()

            placeParlayViewModel.errorDialogText = context.resources.getString(R.string.same_event_parlay_combinations)

        } else {

            val list = pickSelectionViewModel.viewHolders
                .filter { it.eventMarket.match.id == eventMarket.match.id}
                .toMutableList()

            // Cards of this holder's match that are highlighted; e.g. three cards for one match
            // with two highlighted gives size 2.
            var selectedHolders = list.filter { it.selectedStroke }
            
            if (selectedHolders.size > 1) {
                isOkay = false
                // Only the highlighted cards are marked as errors; warning icons are left as they
                // were.
                selectedHolders.forEach { it.errorState = !isOkay }
            } else if (selectedHolders.size == 1) {
                // With exactly one pick, every other card of that match shows a warning icon and
                // all error flags clear.
                list.forEach { it.showWarningIcon = !it.selectedStroke }
                list.forEach { it.errorState = false }
            } else {
                list.forEach { it.showWarningIcon = false }
                list.forEach { it.errorState = false }
            }

            // The text is set even when the check passes; only `showErrorDialog` decides whether
            // it is shown.
            placeParlayViewModel.errorDialogText = context.resources.getString(R.string.same_event_parlay_not_allowed)
        }

        if (!isOkay) {
            placeParlayViewModel.showErrorDialog = true
            placeParlayViewModel.disableOkButton = true
        } else {
            placeParlayViewModel.showErrorDialog = false
            placeParlayViewModel.disableOkButton = false
        }

        return isOkay
    }

    /**
     * Clears this card's single pick and its tracked nested picks. Pass `false` to skip the
     * screen-wide check when many holders are cleared together.
     */
    fun removeSelection(checkEventParlay: Boolean = true) {
        val placeParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)

        selectedBetOption?.let { selected ->
            PlaceParlayViewModel.selections.removeSelection(selected)
            selected.selectedOption = false
            selectedBetOption = null
            selectedStroke = false
            PlaceParlayViewModel.selections.removeMatchIfNoPicks(eventMarket.match)
        }
        // These reset even when nothing was selected, so a card in error with no pick goes back to
        // normal.
        errorState = false
        selectedStroke = false
        clearNestedSelections()
        if (checkEventParlay) {
            checkSameEventParlay()
        }
    }

    /**
     * Removes a parent option and all of its children from the selections. The highlight and the
     * match are cleared only if no nested option in the market is still selected.
     */
    fun removeNestedCheckoutSelection(parent: BetOptions?, checkEventParlay: Boolean = true) {

        val placeParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)

        parent?.let {
            PlaceParlayViewModel.selections.removeSelection(it)
            parent.options.forEach {option ->
                PlaceParlayViewModel.selections.removeSelection(option)
                option.selectedOption = false
            }
            it.selectedOption = false
            // Only child options are looked at, so a top-level option still flagged does not keep
            // the highlight.
            val anyOptionSelected = eventMarket.bet_options.any { 
                it.options.any { it.selectedOption }
            }
            if (!anyOptionSelected) {
                selectedBetOption = null
                selectedStroke = false
                PlaceParlayViewModel.selections.removeMatchIfNoPicks(eventMarket.match)
            }
        }

        if (checkEventParlay) {
            checkSameEventParlay()
        }
    }

    /**
     * Clears only the `selectedOption` and `selected` flags on the options and the highlight; the
     * shared store, error and warning flags stay as they are.
     */
    fun resetViewHolder() {
        eventMarket.bet_options.forEach {
            it.selectedOption = false
            it.selected = false
            it.options.forEach {
                it.selectedOption = false
                it.selected = false
            }
        }
        selectedStroke = false
        selectedBetOption = null
    }

    /**
     * Empties the tracked list after removing each entry, so a second call removes nothing more.
     */
    private fun clearNestedSelections() {
        val placeParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)
        selectedNestedOptions.forEach {
            PlaceParlayViewModel.selections.removeSelection(it)
            it.selectedOption = false
        }
        selectedNestedOptions.clear()
        PlaceParlayViewModel.selections.removeMatchIfNoPicks(eventMarket.match)
    }

    /**
     * Once no match holds any pick, clears every card's visual state and navigates back through
     * the parlay view model's context.
     */
    fun checkIfAnyMatch() {
        val pickSelectionViewModel =
            context.getViewModel(PickSelectionViewModel::class.java)

        val placeParlayViewModel: PlaceParlayViewModel =
            context.getViewModel(PlaceParlayViewModel::class.java)

        val list = PlaceParlayViewModel.selections.selectedMatches
        if (list.isEmpty()) {
            pickSelectionViewModel.viewHolders.forEach {
                it.errorState = false
                it.showWarningIcon = false
                it.selectedStroke = false
            }
            placeParlayViewModel.context?.popBack()
        }
    }

    /**
     * Skips the same-event check, so callers clearing several started events can run one check
     * afterwards.
     */
    fun removeStartedEvent() {
        if (eventMarket.match.hasEventStarted()) {
            removeSelection(checkEventParlay = false)
        }
    }

}
