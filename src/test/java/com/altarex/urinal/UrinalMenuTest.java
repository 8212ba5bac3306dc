/*
 * Drives the game from launch to the main menu through a Robolectric host, then exercises the
 * menu, the two shops and purchases by tapping scene2d actors on the host's stage. Each test
 * starts from mainMenu() and finds actors by the exact texture region they draw or the exact text
 * they show. Taps go through tap(), which first checks that a stage hit at the actor's centre
 * reaches that actor. Most taps that change screen are followed by host.frames(2) before
 * host.screen() is checked. Matches are advanced by ticking the command manager directly, and
 * tests set state straight into the prefs, diamond and database managers before reopening the menu
 * to see it.
 */
package com.altarex.urinal;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.managers.UrinalIapRuntimeImplAndroid;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopDiamondPackType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.screen.UrinalBaseScreen;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.UrinalScreenShopDiamond;
import com.altarex.urinal.screen.UrinalScreenShopPerks;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;
import com.altarex.urinal.screen.others.UrinalMainMenuAnimatedMijao;
import com.altarex.urinal.screen.others.UrinalMainMenuAnimatedRat;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, the perks and diamond shops and purchases, each from the game's start with touches on their buttons. */
@RunWith(RobolectricTestRunner.class)
public class UrinalMenuTest {

	// ---- jobs ----

	@Test
	public void playStartsNewMatchOrAsksToContinueTheSave() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		// host.tap is used here rather than tap(), so no hit check is made on the checkbox before
		// toggling it.
		host.tap(button(host, game.texManager.mainMenuTutorialCheckbox.get(0))); // the match's clock runs on without tutorial pages

		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenMatch);
		// The started-matches counter is checked again after Continue, where it stays 1, and after
		// No, where it becomes 2, so only a fresh start raises it.
		assertEquals(1, game.prefsManager.getNumberOfMatchesStarted());
		// Ticks the match until the database reports a save; back then leaves that save behind, so
		// the next Play asks about it.
		runMatchUntilSaved(host);
		host.back();
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
		host.frames(2);

		// with a save, Play asks first; Yes continues the saved match (level 2)
		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		UrinalDefaultDialog dialog = shownDialog(host);
		assertEquals(game.translationManager.getDialogTitleText(UrinalDialogMessagesType.CONTINUE_PREVIOUS_GAME), dialog.titleLabel.getText().toString());
		// dialogButtons sorts by x, so index 1 is the right-hand Yes and index 0 the left-hand No.
		tap(host, dialogButtons(dialog).get(1));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenMatch);
		// The continued match resumes at level 2, the level the save was taken in.
		assertEquals(2, game.currentMatch.getCurrentLevel().levelNumber);
		assertEquals(1, game.prefsManager.getNumberOfMatchesStarted());

		// No starts anew
		host.back();
		host.frames(2);
		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		tap(host, dialogButtons(shownDialog(host)).get(0));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenMatch);
		assertEquals(2, game.prefsManager.getNumberOfMatchesStarted());
		// Two frames after No the new match may not have built its first level yet, so a null
		// level is accepted as well as level 1.
		assertTrue(game.currentMatch.getCurrentLevel() == null || game.currentMatch.getCurrentLevel().levelNumber == 1);
	}

	@Test
	public void tutorialCheckboxTogglesThePrefAndTheNextMatchFollowsIt() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		// On a fresh install the tutorial pref is on, and the menu's checkbox starts checked to
		// match it.
		assertTrue(game.prefsManager.isTutorialEnabled());
		Button checkbox = button(host, game.texManager.mainMenuTutorialCheckbox.get(0));
		assertTrue(checkbox.isChecked());

		// A single tap flips both the stored pref and the checkbox's own checked state.
		host.tap(checkbox);
		assertFalse(game.prefsManager.isTutorialEnabled());
		assertFalse(checkbox.isChecked());
		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		host.frames(2);
		// The match started after the tap carries the pref's value, here tutorial off.
		assertFalse(game.currentMatch.isTutorialEnabled);

		host.back();
		host.frames(2);
		// The checkbox is looked up again after returning to the menu, and it still shows the
		// pref's off state.
		checkbox = button(host, game.texManager.mainMenuTutorialCheckbox.get(0));
		assertFalse(checkbox.isChecked());
		host.tap(checkbox);
		assertTrue(game.prefsManager.isTutorialEnabled());
		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		// With the tutorial back on, waits, up to a limit of 15, until the match screen exists and
		// has created its tutorial workflow.
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch && ((UrinalScreenMatch) host.screen()).tutorialWorkflow != null, 15));
		assertTrue(game.currentMatch.isTutorialEnabled);
	}

	@Test
	public void shopButtonTabsCloseAndBackKeyMoveBetweenScreens() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		openPerksShop(host);
		// Shop tabs are labels found by their translated tab names, not buttons found by texture.
		tap(host, label(host, game.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND)));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenShopDiamond);
		tap(host, label(host, game.translationManager.getShopTabNameText(UrinalScreenType.SHOP_PERKS)));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenShopPerks);

		// back: diamond shop -> perks shop -> main menu
		tap(host, label(host, game.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND)));
		host.frames(2);
		host.back();
		assertTrue(host.screen() instanceof UrinalScreenShopPerks);
		host.back();
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);

		// close: diamond shop -> main menu
		openPerksShop(host);
		tap(host, label(host, game.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND)));
		host.frames(2);
		game.prefsManager.incrementNumberOfMatchesFinished(); // the menu built next shows the earn-gems dialog
		// Close on the diamond shop goes straight to the main menu, without passing through the
		// perks shop.
		tap(host, button(host, game.texManager.mainMenuDiamondShopBtnClose.get(0)));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);

		// main menu: back closes the open dialog (nothing credited), then exits
		final UrinalBaseScreen menu = (UrinalBaseScreen) host.screen();
		final UrinalDefaultDialog dialog = shownDialog(host);
		// The first back only dismisses the dialog: the screen stays the same, the dialog leaves
		// the stage and no diamonds are credited.
		host.back();
		assertSame(menu, host.screen());
		assertFalse(menu.hasShowingDialog());
		assertNull(dialog.getStage());
		assertEquals(0, game.diamondManager.getCountOfDiamonds());
		assertFalse(host.activity.isFinishing());
		// With no dialog open, back on the main menu finishes the activity.
		host.back();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void buyingPerksTakesDiamondsOrOffersTheDiamondShopAndSingleUseLastsOneMatch() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		final UrinalShopPerkItemType perk = UrinalShopPerkItemType.EXPANDED_TOILET_SINGLE_USE;
		// Exactly the perk's price, so buying it leaves zero diamonds and the next perk cannot be
		// afforded.
		game.prefsManager.setNewDiamondCount(perk.priceInDiamonds);
		openPerksShop(host);

		tap(host, perkBuyButton(host, perk));
		assertEquals(0, game.diamondManager.getCountOfDiamonds());
		assertTrue(game.diamondManager.hasBoughtPerkItem(perk));
		// rowButton returns null once the row has no Button child, which is how a sold row shows.
		assertNull(perkBuyButton(host, perk)); // the row now shows the sold tag
		assertNotNull(image(host, game.texManager.commonLangShopTagSold));

		// too few diamonds: the "buy gems" dialog, whose Yes opens the diamond shop
		tap(host, perkBuyButton(host, UrinalShopPerkItemType.START_WITH_ALL_BOOSTS_SINGLE_USE));
		final UrinalDefaultDialog dialog = shownDialog(host);
		assertEquals(game.translationManager.getDialogTitleText(UrinalDialogMessagesType.NO_DIAMONDS), dialog.titleLabel.getText().toString());
		assertFalse(game.diamondManager.hasBoughtPerkItem(UrinalShopPerkItemType.START_WITH_ALL_BOOSTS_SINGLE_USE));
		// Yes on the no-diamonds dialog switches to the diamond shop rather than buying anything.
		tap(host, dialogButtons(dialog).get(1));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenShopDiamond);

		// the next new match has the perk (the toilet starts expanded once); its first save past level 1 uses it up
		tap(host, button(host, game.texManager.mainMenuDiamondShopBtnClose.get(0)));
		host.frames(2);
		// Tutorial off so runMatchUntilSaved can run the match clock without tutorial pages.
		host.tap(button(host, game.texManager.mainMenuTutorialCheckbox.get(0)));
		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		assertTrue(host.runUntil(() -> game.currentMatch.getCurrentLevel() != null, 15));
		assertTrue(game.currentMatch.isPerkActive(perk));
		// The expanded-toilet perk shows up as level 1 of the EXPAND_TOILET upgrade at the match's
		// start.
		assertEquals(1, game.currentMatch.getUpgradeLevel(UrinalUpgradeType.EXPAND_TOILET));
		runMatchUntilSaved(host);
		// After that save the single-use perk is no longer owned, so the perks shop offers its buy
		// button again.
		assertFalse(game.diamondManager.hasBoughtPerkItem(perk));
		host.back();
		host.frames(2);
		openPerksShop(host);
		assertNotNull(perkBuyButton(host, perk));
	}

	@Test
	public void diamondShopListsThreePacksAndTheLocalInstallRefusesThePurchase() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		openPerksShop(host);
		tap(host, label(host, game.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND)));
		host.frames(2);
		// Every pack in the enum must have a row with a buy button; the pack name is the failure
		// message.
		for (UrinalShopDiamondPackType pack : UrinalShopDiamondPackType.values()) {
			assertNotNull(pack.name(), packBuyButton(host, pack));
		}
		// Without a billing service on the device, the IAP runtime logs at app creation that IAP
		// is unavailable.
		assertTrue(logged("onAppCreated: IAP not available!"));

		tap(host, packBuyButton(host, UrinalShopDiamondPackType.DIAMOND_PACK_2K));
		host.frames(2);
		// The buy attempt is refused with a store-unknown log; the screen stays, nothing is
		// credited and no item is left pending consumption.
		assertTrue(logged("IAP_BUY_STORE_UNKNOWN"));
		assertTrue(host.screen() instanceof UrinalScreenShopDiamond);
		assertEquals(0, game.diamondManager.getCountOfDiamonds());
		for (UrinalIapPurchasableItemType item : UrinalIapPurchasableItemType.values()) {
			assertFalse(game.prefsManager.isPendingConsumePurchase(item));
		}
	}

	@Test
	public void earnGemsDialogShowsTheLastRowPassedAndOkCreditsItOnce() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		// Four finished matches, recorded before the menu is rebuilt so the rebuilt menu checks
		// them.
		for (int i = 0; i < 4; i++) {
			game.prefsManager.incrementNumberOfMatchesFinished();
		}
		reopenMainMenu(host);

		// rows {1, 5} and {3, 10} are passed: the dialog of the last one, and only its gems
		final UrinalDefaultDialog dialog = shownDialog(host);
		// The expected title comes from the translation manager with 4 matches and 10 gems, the
		// same call the dialog's text is compared against.
		assertEquals(game.translationManager.getBonusGemsDialogText(4, 10, true), dialog.titleLabel.getText().toString());
		tap(host, dialogButtons(dialog).get(0));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
		assertFalse(((UrinalBaseScreen) host.screen()).hasShowingDialog());
		// OK credits the 10 gems, records 4 as the last match count earned on, and the rebuilt
		// diamond count label shows "10".
		assertEquals(10, game.diamondManager.getCountOfDiamonds());
		assertEquals(4, game.prefsManager.getEarnedGemLastMatch());
		assertTrue(labelTexts(host).contains("10"));

		// Reopening with the same four matches shows no dialog and credits nothing more, since 4
		// is already recorded.
		reopenMainMenu(host);
		assertFalse(((UrinalBaseScreen) host.screen()).hasShowingDialog());
		assertEquals(10, game.diamondManager.getCountOfDiamonds());
	}

	@Test
	public void doubleTapMovesTheCustomerAndTheKilledRatGivesTheNextMatchItsBonus() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		final UrinalScreenMainMenu menu = (UrinalScreenMainMenu) host.screen();
		// first() walks the whole stage tree, parents before children, and returns the first actor
		// of the class or throws.
		final UrinalMainMenuAnimatedMijao mijao = first(host, UrinalMainMenuAnimatedMijao.class);
		final UrinalMainMenuAnimatedRat rat = first(host, UrinalMainMenuAnimatedRat.class);

		// urinalOf maps the customer's position to an index from 0 to 3.
		final int urinal = urinalOf(mijao, menu);
		// Two quick taps form a double tap that moves the customer to the next urinal; % 4 wraps
		// index 3 round to 0.
		tap(host, mijao);
		tap(host, mijao);
		assertEquals((urinal + 1) % 4, urinalOf(mijao, menu));
		// Time passes first so the next tap stands alone instead of pairing with the earlier ones.
		host.runFor(0.4);
		tap(host, mijao); // a lone tap does not move it
		assertEquals((urinal + 1) % 4, urinalOf(mijao, menu));

		// the rat waits off screen at first, then walks in
		assertTrue(host.runUntil(() -> rat.getX() > 20 && rat.getRight() < menu.getScreenWidth() - 20, 30));
		tap(host, rat);
		// One tap kills it: the rat is hidden and the game-wide flag is set.
		assertFalse(rat.isVisible());
		assertTrue(game.hasKilledMainMenuRat);

		tap(host, button(host, game.texManager.mainMenuBtnPlay.get(0)));
		assertTrue(host.runUntil(() -> game.currentMatch.getCurrentLevel() != null, 15));
		// The next match gets exactly one KILL_RAT cash transaction worth 3, and the flag is
		// cleared so the bonus is given once.
		assertEquals(1, game.currentMatch.cashTransactions.stream()
				.filter(t -> t.transactionType == UrinalCashTransactionType.KILL_RAT && t.valueCash == 3).count());
		assertFalse(game.hasKilledMainMenuRat);
	}

	@Test
	public void scoresAndTotalPeesPanelsShowTheDatabase() {
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		// With no scores stored and no count, both panels are hidden.
		final Image scoresPanel = image(host, game.texManager.mainMenuScoresPanel);
		assertFalse(scoresPanel.isVisible());
		assertFalse(image(host, game.texManager.mainMenuPeesPanel).isVisible());

		for (int score : new int[] {120, 450, 80, 300, 999, 50}) {
			// Six scores are stored, but only five are listed, so the lowest (50) drops out.
			game.databaseManager.addMatchEndScore(1, 3, score, 60, "2024-01-01");
		}
		game.prefsManager.incrementMijationCount(100);
		reopenMainMenu(host);
		assertTrue(image(host, game.texManager.mainMenuScoresPanel).isVisible());
		assertTrue(image(host, game.texManager.mainMenuPeesPanel).isVisible());
		final List<String> texts = labelTexts(host);
		final List<String> ranks = new ArrayList<>(), values = new ArrayList<>();
		for (int i = 0; i < texts.size(); i++) {
			// Each "#n" rank label is followed in stage order by its value label, and the pairs
			// are collected in that order.
			if (texts.get(i).startsWith("#")) {
				ranks.add(texts.get(i));
				values.add(texts.get(i + 1));
			}
		}
		assertEquals(Arrays.asList("#1", "#2", "#3", "#4", "#5"), ranks);
		// Highest first, with 50 left out.
		assertEquals(Arrays.asList("999", "450", "300", "120", "80"), values);
		// the stored total (100) is below the five scores' sum, which is shown instead
		assertTrue(texts.contains("1949"));

		// The stored total becomes 5100, above the 1949 sum, so the stored total is shown this
		// time.
		game.prefsManager.incrementMijationCount(5000);
		reopenMainMenu(host);
		assertTrue(labelTexts(host).contains("5100"));
	}

	// ---- rules and branches ----

	@Test
	public void purchaseReportedByTheBillingCallbackCreditsThePackAndAwaitsConsuming() {
		// The device's part: a Play billing service the library finds, so it builds its processor;
		// the store stays a local install and nothing is bought here: the callback is the test's.
		final Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Registers a service for the billing bind intent with Robolectric's package manager, so a
		// query for that intent finds it.
		final ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = "com.android.vending";
		service.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, service);
		final UrinalHost host = mainMenu();
		final UrinalGame game = host.game();
		openPerksShop(host);
		tap(host, label(host, game.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND)));
		host.frames(2);

		// Cast to the Android implementation so its purchase callback can be called directly.
		final UrinalIapRuntimeImplAndroid iap = (UrinalIapRuntimeImplAndroid) game.runtimeManager.getIapRuntime();
		final String sku = UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_5k.name();
		// Purchase data in JSON with an order id, the 5k pack's SKU as product id and a purchase
		// token; the signature is empty.
		iap.onProductPurchased(sku, new TransactionDetails(new PurchaseInfo(
				"{\"orderId\":\"GPA.1111\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-2222\",\"purchaseTime\":0,\"purchaseState\":0}", "")));
		// The callback credits 5000, records the order id and the token each under a prefixed key
		// with value 1, and marks the pack pending consumption.
		assertEquals(5000, game.diamondManager.getCountOfDiamonds());
		assertEquals(1, game.databaseManager.getPrefsInt("URINAL_IAP_ORDERID_GPA.1111", 0));
		assertEquals(1, game.databaseManager.getPrefsInt("URINAL_IAP_TOKEN_tok-2222", 0));
		assertTrue(game.prefsManager.isPendingConsumePurchase(UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_5k));

		// the diamond shop shows the count, then moves on to the perks shop; credited once
		host.frames(2);
		assertTrue(labelTexts(host).contains("5000"));
		// The diamond shop moves on to the perks shop by itself, waited for up to a limit of 15.
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenShopPerks, 15));
		host.frames(2);
		// Still 5000 after the screen change, so the pack was credited once, and it still awaits
		// consumption.
		assertEquals(5000, game.diamondManager.getCountOfDiamonds());
		assertTrue(game.prefsManager.isPendingConsumePurchase(UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_5k));
	}

	// ---- helpers ----

	private static UrinalHost mainMenu() {
		// Launches, waits up to a limit of 20 for the main menu, then runs three more frames
		// before tests look up its actors.
		final UrinalHost host = UrinalHost.launch();
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 20));
		host.frames(3);
		return host;
	}

	private static void openPerksShop(UrinalHost host) {
		// The shop button is found by the first region of commonDiamondBtnShop as its up drawable.
		tap(host, button(host, host.game().texManager.commonDiamondBtnShop.get(0)));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenShopPerks);
	}

	/** The main menu built anew, through the shop button and the perks shop's close button. */
	private static void reopenMainMenu(UrinalHost host) {
		// Going through the shop and closing it makes the menu read prefs and scores again, which
		// is how tests see state set directly.
		openPerksShop(host);
		tap(host, button(host, host.game().texManager.mainMenuDiamondShopBtnClose.get(0)));
		host.frames(2);
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
	}

	/** Runs the match's own clock (no tutorial) until the level after the first begins and the match is saved. */
	private static void runMatchUntilSaved(UrinalHost host) {
		final UrinalGame game = host.game();
		// At most 200 rounds of 50 ticks of 0.1, so up to 1000 units of game time; it stops as
		// soon as a save exists.
		for (int i = 0; i < 200 && !game.databaseManager.isExistsSavedMatch(); i++) {
			for (int tick = 0; tick < 50; tick++) {
				game.commandManager.tickUpdate(0.1f);
			}
			// One frame per round of 50 ticks lets the screens run between bursts of game time.
			host.frame();
		}
		assertTrue(game.databaseManager.isExistsSavedMatch());
	}

	private static List<Actor> actors(UrinalHost host) {
		final List<Actor> all = new ArrayList<>();
		// Flattens the whole stage tree from its root, each parent before its children.
		collect(host.stage().getRoot(), all);
		return all;
	}

	private static void collect(Group group, List<Actor> into) {
		for (Actor actor : group.getChildren()) {
			into.add(actor);
			if (actor instanceof Group) {
				collect((Group) actor, into);
			}
		}
	}

	private static <T extends Actor> T first(UrinalHost host, Class<T> type) {
		return actors(host).stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow(AssertionError::new);
	}

	private static boolean shows(TextureRegionDrawable drawable, TextureRegion region) {
		// An identity comparison, so an actor matches only if it draws that exact region object.
		return drawable.getRegion() == region;
	}

	private static Button button(UrinalHost host, TextureRegion up) {
		for (Actor actor : actors(host)) {
			// Only buttons whose up drawable is a TextureRegionDrawable are compared, and the
			// first match in tree order wins.
			if (actor instanceof Button && ((Button) actor).getStyle().up instanceof TextureRegionDrawable
					&& shows((TextureRegionDrawable) ((Button) actor).getStyle().up, up)) {
				return (Button) actor;
			}
		}
		throw new AssertionError("no button showing " + up);
	}

	private static Image image(UrinalHost host, TextureRegion region) {
		for (Actor actor : actors(host)) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& shows((TextureRegionDrawable) ((Image) actor).getDrawable(), region)) {
				return (Image) actor;
			}
		}
		// Returns null when no image draws the region, unlike button() and label(), which throw.
		return null;
	}

	private static Label label(UrinalHost host, String text) {
		for (Actor actor : actors(host)) {
			// Exact text match; the first label in tree order wins.
			if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
				return (Label) actor;
			}
		}
		throw new AssertionError("no label " + text);
	}

	private static List<String> labelTexts(UrinalHost host) {
		return actors(host).stream().filter(a -> a instanceof Label).map(a -> ((Label) a).getText().toString()).collect(Collectors.toList());
	}

	/** The buy button in the shop row titled as given, or null when the row has none (sold). */
	private static Button rowButton(UrinalHost host, String title) {
		// The row is the title label's parent, and the first Button among its children is the buy
		// button.
		for (Actor child : label(host, title).getParent().getChildren()) {
			if (child instanceof Button) {
				return (Button) child;
			}
		}
		return null;
	}

	private static Button perkBuyButton(UrinalHost host, UrinalShopPerkItemType perk) {
		// Row titles are found in lower case, so the translated name is lowered before the
		// exact-text search.
		return rowButton(host, host.game().translationManager.getPerkShopItemText(perk, true).toLowerCase());
	}

	private static Button packBuyButton(UrinalHost host, UrinalShopDiamondPackType pack) {
		return rowButton(host, host.game().translationManager.getDiamondPackShopItemText(pack, true).toLowerCase());
	}

	private static UrinalDefaultDialog shownDialog(UrinalHost host) {
		final UrinalBaseScreen screen = (UrinalBaseScreen) host.screen();
		// Fails unless a dialog is showing and attached to the host's stage.
		assertTrue(screen.hasShowingDialog());
		assertSame(host.stage(), screen.currentShowingDialog.getStage());
		return screen.currentShowingDialog;
	}

	/** A dialog's buttons left to right: No then Yes, or the one OK. */
	private static List<Button> dialogButtons(UrinalDefaultDialog dialog) {
		final List<Button> buttons = new ArrayList<>();
		for (Actor child : dialog.getChildren()) {
			if (child instanceof Button) {
				buttons.add((Button) child);
			}
		}
		// Sorted by x, so No is index 0 and Yes index 1; a lone OK is index 0.
		buttons.sort(Comparator.comparingDouble(Actor::getX));
		return buttons;
	}

	/** Taps an actor's centre after checking that a touch there reaches it, not something above it. */
	private static void tap(UrinalHost host, Actor actor) {
		// The centre is converted to stage coordinates; hit with touchable set to true skips
		// actors that don't take touches.
		final Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		final Actor hit = actor.getStage().hit(centre.x, centre.y, true);
		// Fails when nothing is hit, or when the hit actor is neither this actor nor one of its
		// descendants.
		if (hit == null || !(hit == actor || hit.isDescendantOf(actor))) {
			fail(actor + " is covered by " + hit);
		}
		host.tap(actor);
	}

	/** Which of the four urinals the main menu's customer stands at, from where the menu places it. */
	private static int urinalOf(UrinalMainMenuAnimatedMijao mijao, UrinalScreenMainMenu menu) {
		// The upper row sits at 34% of the screen height, within 1; the left half is taken from x.
		// For example a left, upper position gives 0, and a right, lower one gives 3.
		final boolean upper = Math.abs(mijao.getY() - menu.getScreenHeight() * 0.34f) < 1;
		final boolean left = mijao.getX() < menu.getScreenWidth() / 2;
		return left ? (upper ? 0 : 1) : (upper ? 2 : 3);
	}

	private static boolean logged(String text) {
		// Searches the logs Robolectric captured for any message containing the text.
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
	}
}
