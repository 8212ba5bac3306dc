/*
 * Runs the match tutorial as a fixed sequence of HUD pages. On its first call, updateTutorialState
 * builds the six pages and adds them to the HUD tutorial layer. After that it advances one page
 * whenever the current page reports FINISHED, then lets the current page update its own state.
 * When the index passes the last page, finishTutorial removes every page and the layer, clears the
 * list and disables the tutorial preference; later calls then do nothing. isTutorialPageShowing is
 * true only while the current page is in the SHOWING state.
 */
package com.altarex.urinal.model.entity;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalTutorialPageState;
import com.altarex.urinal.model.type.UrinalTutorialTriggerType;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.match.UrinalHudPanelTutorialPage;

import java.util.ArrayList;
import java.util.List;

public class UrinalTutorialWorkflow {

    private final List<UrinalHudPanelTutorialPage> tutorialPages = new ArrayList<UrinalHudPanelTutorialPage>();
    /**
     * -1 means no page has started; a value equal to the page count means every page is done.
     */
    private int currentPageIndex = -1;
    private boolean isTutorialInitialized = false;
    public boolean isTutorialFinished = false;
    private final UrinalCurrentMatch currentMatch;
    private final UrinalGame urinalGame;
    private final UrinalScreenMatch screenMatch;
    private final float screenSizeFactor;

    public UrinalTutorialWorkflow(UrinalScreenMatch screenMatchParam, UrinalCurrentMatch currentMatch) {
        this.currentMatch = currentMatch;
        this.urinalGame = UrinalGame.getInstance();
        this.screenMatch = screenMatchParam;
        this.screenSizeFactor = screenMatch.screenSizeFactor;
    }

    public boolean isTutorialPageShowing() {
        boolean isShowing = false;

        // False before the first update and after the tutorial finishes.
        if (isTutorialInitialized && !isTutorialFinished) {
            final UrinalHudPanelTutorialPage currentPage = this.getCurrentTutorialPage();
            if (currentPage != null) {
                if (currentPage.pageState == UrinalTutorialPageState.SHOWING) {
                    isShowing = true;
                }
            }
        }

        return isShowing;
    }

    private UrinalHudPanelTutorialPage getCurrentTutorialPage() {
        // Returns null for -1 and for any index past the end, so callers never index out of range.
        return (currentPageIndex >= 0 && currentPageIndex <= (tutorialPages.size()-1)) ? tutorialPages.get(currentPageIndex) : null;
    }

    /**
     * Order matters: the finish check runs before the increment, so finishing takes one extra
     * call. With six pages, the call where page 5 finishes moves the index to 6 and updates
     * nothing. On the next call the check sees 6 > 5 and finishes the tutorial.
     */
    public void updateTutorialState() {
        if (!isTutorialFinished) {
            initializeTutorialIfApplicable();
            checkFinishTutorialIfApplicable();
            increasePageIndexIfApplicable();
            updateCurrentPageState();

        }
    }

    private void updateCurrentPageState() {
        final UrinalHudPanelTutorialPage currentPage = this.getCurrentTutorialPage();
        if (currentPage != null) {
            currentPage.updatePageState();
        }
    }

    private void increasePageIndexIfApplicable() {

        if (!isTutorialFinished) {

            boolean willStartPage = false;

            if (currentPageIndex < 0) {
                willStartPage = true;

            } else if (tutorialPages.get(currentPageIndex).pageState == UrinalTutorialPageState.FINISHED) {
                willStartPage = true;
            }

            if (willStartPage) {
                // At most one page advance per call; the very first call moves from -1 to page 0
                // and updates it in the same pass.
                currentPageIndex++;
            }
        }
    }

    private void checkFinishTutorialIfApplicable() {

        // The nested checks reduce to the index being past the last page.
        if (currentPageIndex >= (tutorialPages.size() - 1)) {
            if (currentPageIndex > (tutorialPages.size() - 1)) {
                finishTutorial();
            }
        }
    }

    /**
     * Clearing the list after removing the actors makes getCurrentTutorialPage return null from
     * then on.
     */
    public void finishTutorial() {
        isTutorialFinished = true;
        for (UrinalHudPanelTutorialPage p : tutorialPages) {
            p.remove();
        }
        screenMatch.hud.tutorialLayer.remove();
        tutorialPages.clear();
        urinalGame.prefsManager.setTutorialEnabled(false);
    }

    private void initializeTutorialIfApplicable() {
        // Guard ensures the pages are created and attached only once.
        if (!isTutorialInitialized) {
            this.createTutorialPages();
            this.addTutorialPagesToScreen();
            this.isTutorialInitialized = true;
        }
    }

    private void addTutorialPagesToScreen() {

        for (UrinalHudPanelTutorialPage p : tutorialPages) {
            screenMatch.hud.tutorialLayer.addActor(p);
        }
    }

    /**
     * List order is the showing order. Each anonymous subclass overrides initializePage only to
     * choose its panel size factor, ranging from 0.55 to 0.74.
     */
    private void createTutorialPages() {
        tutorialPages.add(
                new UrinalHudPanelTutorialPage(screenMatch, currentMatch,
                        urinalGame.translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL1_BEGIN),
                        urinalGame.translationManager.getTutorialBodyText(UrinalTutorialTriggerType.LEVEL1_BEGIN),
                        UrinalTutorialTriggerType.LEVEL1_BEGIN, urinalGame.texManager.matchHudTutorialStepWelcome)
        {
            @Override
            public void initializePage() {
                setPanelSizeAndPosition(0.65f);
            }
        });

        tutorialPages.add(
                new UrinalHudPanelTutorialPage(screenMatch, currentMatch,
                        urinalGame.translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL1_FIRST_CUSTOMER),
                        urinalGame.translationManager.getTutorialBodyText(UrinalTutorialTriggerType.LEVEL1_FIRST_CUSTOMER),
                        UrinalTutorialTriggerType.LEVEL1_FIRST_CUSTOMER, urinalGame.texManager.matchHudTutorialStepCustomers)
        {
            @Override
            public void initializePage() {
                setPanelSizeAndPosition(0.60f);
            }
        });

        tutorialPages.add(new UrinalHudPanelTutorialPage(screenMatch, currentMatch,
                urinalGame.translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER),
                urinalGame.translationManager.getTutorialBodyText(UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER),
                UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER, urinalGame.texManager.matchHudTutorialStepUsingJanitors)
        {
            @Override
            public void initializePage() {
                setPanelSizeAndPosition(0.60f);
            }
        });

        tutorialPages.add(new UrinalHudPanelTutorialPage(screenMatch, currentMatch,
                urinalGame.translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL2_START_RELEASING_CUSTOMERS),
                urinalGame.translationManager.getTutorialBodyText(UrinalTutorialTriggerType.LEVEL2_START_RELEASING_CUSTOMERS),
                UrinalTutorialTriggerType.LEVEL2_START_RELEASING_CUSTOMERS, urinalGame.texManager.matchHudTutorialStepBuildingUtilities)
        {
            @Override
            public void initializePage() {
                setPanelSizeAndPosition(0.55f);
            }
        });

        tutorialPages.add(new UrinalHudPanelTutorialPage(screenMatch, currentMatch,
                urinalGame.translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL2_LAST_CUSTOMER),
                urinalGame.translationManager.getTutorialBodyText(UrinalTutorialTriggerType.LEVEL2_LAST_CUSTOMER),
                UrinalTutorialTriggerType.LEVEL2_LAST_CUSTOMER, urinalGame.texManager.matchHudTutorialStepFinalGoal)
        {
            @Override
            public void initializePage() {
                setPanelSizeAndPosition(0.60f);
            }
        });

        tutorialPages.add(new UrinalHudPanelTutorialPage(screenMatch, currentMatch,
                urinalGame.translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL3_VIP_CUSTOMER),
                urinalGame.translationManager.getTutorialBodyText(UrinalTutorialTriggerType.LEVEL3_VIP_CUSTOMER),
                UrinalTutorialTriggerType.LEVEL3_VIP_CUSTOMER, urinalGame.texManager.commonLangMatchHudTutorialStepVips)
        {
            @Override
            public void initializePage() {
                setPanelSizeAndPosition(0.74f);
            }
        });

    }
}
