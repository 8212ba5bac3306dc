/*
 * Turns the game's current language setting into the text shown on screen, and into the name of
 * the per-language image atlas. Every lookup goes through one field, the game object, and each
 * method except the screenshot message reads its langType at call time, so changing the language
 * on the game affects the next call with no rebuild of this manager. Two patterns repeat. Either a
 * chain of language checks, each holding a switch over the requested key, falls through to a log
 * line and an empty string, or an English default is overwritten by a switch on the language.
 * Callers pass only enum keys and the numbers to splice into the text. No shared state is changed.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.type.UrinalBlockEndLineType;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalDayPhaseBonusType;
import com.altarex.urinal.model.type.UrinalDayPhaseType;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalLanguageType;
import com.altarex.urinal.model.type.UrinalMatchHudInfoType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopDiamondPackType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalToastMessagesType;
import com.altarex.urinal.model.type.UrinalTutorialTriggerType;
import com.altarex.urinal.model.type.UrinalUpgradeType;

/**
 * Holds no state but the game reference and a few private constant name arrays, so one instance
 * can serve every screen. With a null langType the two method patterns act differently. The
 * if-chain methods match no language and log, then return an empty string. The methods that switch
 * directly on the language throw a NullPointerException, because a Java switch on a null enum does
 * that.
 */
public class UrinalTranslationManager {

    /**
     * The only link to the language setting, which is read through langType on every call and
     * never cached. Holding the game rather than a copied language value is what lets a language
     * change show up at once.
     */
    private final UrinalGame urinalGame;

    /**
     * Keeps the game reference without reading langType, so the language may still be unset when
     * this runs. It only has to be set before the first text method is called.
     */
    public UrinalTranslationManager(UrinalGame urinalGame) {
        this.urinalGame = urinalGame;
    }

    /**
     * Picks the heading for the upgrade panel by switching on the language. Only PT and ES differ
     * from the English word, and FR, EN and DE all assign the same text again.
     */
    public String getUpgradePanelTitle() {
        UrinalLanguageType lang = urinalGame.langType;

        // Starts with the English text so that a language with no case in the switch below still
        // gets a readable title, not null or an empty string.
        String msg = "Upgrades";
        switch (lang) {
            case PT:
                msg = "Melhorias";
            break;
            case ES:
                msg = "Mejoras";
            break;
            case FR:
                msg = "Upgrades";
            break;
            case EN:
                msg = "Upgrades";
            break;
            case DE:
                msg = "Upgrades";
            break;
        }
        return msg;
    }

    /**
     * Builds the description for the next level of an upgrade. newLevel is the level the upgrade
     * would reach and genericParamVal is a price spliced into the text. Each language block
     * returns directly from its switch. An upgrade type missing from that language's switch falls
     * out of it, skips the remaining language checks because lang cannot match them, and reaches
     * the log. A null upgradeType in a matching language throws inside the switch, since Java
     * switches on a null enum that way.
     */
    public String getUpgradeBodyText(UrinalUpgradeType upgradeType, int newLevel, int genericParamVal) {
        UrinalLanguageType lang = urinalGame.langType;

        // Blocks are tried in the order EN, PT, ES. Any other language value, FR and DE included,
        // skips all three and ends at the log with an empty result.
        if (lang == UrinalLanguageType.EN) {
            switch (upgradeType) {
                // Shows the price while newLevel is within the type's maxValidUpgradeLevel and the
                // maxed-out text once it goes past it. If that maximum were 3, newLevel 3 with
                // genericParamVal 120 would give the price sentence ending "$120.", while newLevel
                // 4 would give the best-urinal message.
                case URINAL:
                    return newLevel <= upgradeType.maxValidUpgradeLevel ?
                            "Customers will get relieved faster. The new urinals will cost $" + genericParamVal + "."
                            : "You already have the best possible Urinal :)";
                // Uses fixed levels 1 and 2 rather than maxValidUpgradeLevel. Level 1 is the radio
                // unlock and level 2 the TV upgrade, and any other value, 0 or negatives included,
                // gives the already-have-TV text. genericParamVal is spliced only into the first
                // two cases.
                case TELEVISION:
                    return newLevel == 1 ?
                            "Allows building Radios, which distracts nearby customers. Building each Radio will cost an extra $" + genericParamVal + "." :
                            newLevel == 2 ?
                            "Upgrade to TV, which makes nearby customers even happier. The new price for the TV will be $" + genericParamVal + "."
                            : "You already have the TV :)";
                // Ignores both newLevel and genericParamVal, so every expansion shows the same
                // sentence.
                case EXPAND_TOILET:
                    return "Increases the size of the toilet.";
                // Never mentions a price. Level 1 gives the 30% tip text and level 2 the 60% one,
                // and any other level gives the every-customer text. The body does not check
                // maxValidUpgradeLevel, while the title method does.
                case EXTRA_TIP:
                    return newLevel == 1 ?
                            "Happy customers may give an extra $1 tip when leaving with a chance of 30%."
                            : newLevel == 2 ?
                            "Increases the chance of happy customers giving an extra $1 tip to 60%."
                            : "All happy customers will give an extra $1 tip when leaving.";
                // Also ignores newLevel and genericParamVal, so this upgrade has one fixed
                // description per language.
                case RAISE_PRICE:
                    return "Increases the peeing price to $2, but it will make customers unhappy a bit faster.";
                // Follows the same limit rule as URINAL. Here genericParamVal is the janitor
                // salary, so 40 gives "Their new salary will be $40." while newLevel is within the
                // maximum.
                case JANITOR:
                    return newLevel <= upgradeType.maxValidUpgradeLevel ?
                            "Janitors will move and clean faster. Their new salary will be $"+genericParamVal+"."
                            : "You already have the best possible Janitor :)";
            }
        }

        // The Portuguese block repeats the English branching case by case: the same
        // maxValidUpgradeLevel checks and the same fixed TV and tip levels. A change to the level
        // rules has to be made in all three blocks to keep the languages in step.
        if (lang == UrinalLanguageType.PT) {
            switch (upgradeType) {
                case URINAL:
                    // Accented letters here are written as Java Unicode escapes. Java reads them
                    // as the letters themselves, so the returned strings hold the accented
                    // characters.
                    return newLevel <= upgradeType.maxValidUpgradeLevel ?
                            "Os mij\u00f5es ir\u00e3o mijar mais r\u00e1pido. O novo mict\u00f3rio custar\u00e1 $" + genericParamVal + "."
                            : "Voc\u00ea ja tem o melhor mict\u00f3rio poss\u00edvel! :)";
                case TELEVISION:
                    return newLevel == 1 ?
                            "Libera a compra de r\u00e1dios, que deixam os mij\u00f5es ao redor mais felizes. Construir cada r\u00e1dio custar\u00e1 mais $" + genericParamVal + "." :
                            newLevel == 2 ?
                            "Evolui para TV, que deixa os mij\u00f5es em volta ainda mais felizes. O novo pre\u00e7o da TV ser\u00e1 $" + genericParamVal + "."
                            : "Voce ja tem a TV :)";
                case EXPAND_TOILET:
                    return "Expande o banheiro para caber mais mict\u00f3rios.";
                case EXTRA_TIP:
                    return newLevel == 1 ?
                            "Mij\u00f5es felizes ter\u00e3o 30% de chance de dar $1 de gorjeta extra."
                            : newLevel == 2 ?
                            "Aumenta a chance dos mij\u00f5es felizes darem $1 de gorjeta para 60%."
                            : "Todos os mij\u00f5es felizes v\u00e3o dar uma gorjeta extra de $1 ao sair.";
                case RAISE_PRICE:
                    return "Aumenta o pre\u00e7o da mijada para $2, mas os mij\u00f5es ficar\u00e3o tristes mais r\u00e1pido.";
                case JANITOR:
                    return newLevel <= upgradeType.maxValidUpgradeLevel ?
                            "O faxineiro ir\u00e1 se mover e limpar mais r\u00e1pido. Seu novo sal\u00e1rio ser\u00e1 $"+genericParamVal+"."
                            : "Voc\u00ea j\u00e1 tem o melhor tio da limpeza! :)";
            }
        }

        // The Spanish switch lists EXPAND_TOILET before TELEVISION. With return-per-case, the
        // order of cases does not change the result.
        if (lang == UrinalLanguageType.ES) {
            switch (upgradeType) {
                // Uses the same maxValidUpgradeLevel test as the other two languages, so a maxed
                // urinal upgrade reads alike in all three.
                case URINAL:
                    return newLevel <= upgradeType.maxValidUpgradeLevel ?
                            "Los clientes se aliviar\u00e1n m\u00e1s r\u00e1pido. Los nuevos mingitorios costar\u00e1n $"+genericParamVal+"."
                            : "Ya tienes el mejor mingitorio posible! :)" ;
                case EXPAND_TOILET:
                    return "Aumenta el tama\u00f1o del ba\u00f1o.";
                case TELEVISION:
                    return newLevel == 1 ?
                            "Permite construir radios, que distraen a los clientes cercanos. Construir cada radio tendr\u00e1 un costo de $" + genericParamVal + "." :
                            newLevel == 2 ?
                            "Cambiar de radio a TV, lo cual hace m\u00e1s felices a los clientes cercanos. El nuevo precio de la TV es de $" + genericParamVal + "."
                            : "Ya tienes la TV! :)";
                case EXTRA_TIP:
                    return newLevel == 1 ?
                            "Los clientes satisfechos tienen un 30% de probabilidades de dar $1 de propina extra."
                            : newLevel == 2 ?
                            "Aumenta a 60% la probabilidad de que los clientes satisfechos den $1 de propina."
                            : "Todos los clientes satisfechos dar\u00e1n una propina extra de $1 a la salida.";
                case RAISE_PRICE:
                    return "Aumenta el precio de usar el ba\u00f1o a $2, pero los clientes se sentir\u00e1n insatisfechos m\u00e1s r\u00e1pido.";
                case JANITOR:
                    return newLevel <= upgradeType.maxValidUpgradeLevel ?
                            "Los conserjes se mover\u00e1n y limpiar\u00e1n m\u00e1s r\u00e1pido. Su nuevo sueldo ser\u00e1 de $"+genericParamVal+"."
                            : "T\u00fa ya tienes el mejor conserje posible. :)";
            }
        }

        // Reached when the language is not one of the three blocks, or when the upgrade type has
        // no case in the matching block. The empty string lets the caller keep rendering instead
        // of getting null.
        Gdx.app.log(getClass().getName(), "getUpgradeBodyText: ERROR - upgradeType/lang not found: " + upgradeType + " / " + lang);
        return "";
    }

    /**
     * Gives the short heading that goes with getUpgradeBodyText for the same arguments. It uses
     * the same language order and the same fall-through to the log with an empty string.
     */
    public String getUpgradeTitleText(UrinalUpgradeType upgradeType, int newLevel) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (upgradeType) {
                // Embeds the level number while it is valid. For example, newLevel 2 gives
                // "Urinals Level 2", and anything above maxValidUpgradeLevel gives "Best Urinals".
                case URINAL: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Urinals Level "+newLevel : "Best Urinals";
                // Keyed on the fixed levels 1 and 2 like the body text, so levels 0 and 3 both
                // read "Best TV".
                case TELEVISION: return newLevel == 1 ? "Unlock Radio" : newLevel == 2 ? "Upgrade to TV" : "Best TV";
                case EXPAND_TOILET: return "Buy More Land";
                // Unlike the body text, this title checks maxValidUpgradeLevel. A level past the
                // maximum reads "Best Extra Tip", while the body for level 3 describes the
                // every-customer tip.
                case EXTRA_TIP: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Extra Tip Level "+newLevel : "Best Extra Tip";
                case RAISE_PRICE: return "Increase Price";
                // newLevel 3 within the limit gives "Janitors Level 3", and a level past the limit
                // gives the best-janitors heading.
                case JANITOR: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Janitors Level "+newLevel : "Best Janitors";
            }
        }
        if (lang == UrinalLanguageType.PT) {
            switch (upgradeType) {
                // The Portuguese titles are plain ASCII with no Unicode escapes, unlike the
                // Portuguese body texts.
                case URINAL: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Mictorio Nivel "+newLevel : "Melhor Mictorio";
                case TELEVISION: return newLevel == 1 ? "Libera Radio" : newLevel == 2 ? "Upgrade para TV" : "Melhor TV";
                case EXPAND_TOILET: return "Expandir o Terreno";
                case EXTRA_TIP: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Gorjeta Extra Nivel "+newLevel : "Melhor Gorjeta Extra";
                case RAISE_PRICE: return "Mijada Cara";
                case JANITOR: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Faxineiro Nivel "+newLevel: "Melhor Faxineiro";
            }
        }
        if (lang == UrinalLanguageType.ES) {
            switch (upgradeType) {
                case URINAL: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Mingitorios Nivel "+newLevel : "Los Mejores Mingitorios";
                case TELEVISION: return newLevel == 1 ? "Desbloquear Radio" : newLevel == 2 ? "Actualizar a TV" : "Mejor TV";
                case EXPAND_TOILET: return "Comprar Mas Tierra";
                case EXTRA_TIP: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Propina Extra Nivel "+newLevel : "Mejor Propina Extra";
                case RAISE_PRICE: return "Aumentar Precio";
                case JANITOR: return newLevel <= upgradeType.maxValidUpgradeLevel ? "Conserje Nivel "+newLevel: "Mejor Conserje";
            }
        }
        // Shared exit for unknown languages and for unhandled upgrade types. It writes the pair to
        // the libGDX app log and returns an empty string.
        Gdx.app.log(getClass().getName(), "getUpgradeTitleText: ERROR - upgradeType/lang not found: " + upgradeType + " / " + lang);
        return "";
    }

    /**
     * Every branch assigns the same literal, so the result does not vary with the language. The
     * switch only mirrors the shape of the other panel-title methods.
     */
    public String getBoostsShopPanelTitle() {
        UrinalLanguageType lang = urinalGame.langType;

        String msg = "BOOSTS"; /* dont translate this*/
        switch (lang) {
            case PT:
                msg = "BOOSTS"; /* dont translate this*/
            break;
            case ES:
                msg = "BOOSTS"; /* dont translate this*/
            break;
            case FR:
                msg = "BOOSTS"; /* dont translate this*/
            break;
            case EN:
                msg = "BOOSTS"; /* dont translate this*/
            break;
            case DE:
                msg = "BOOSTS"; /* dont translate this*/
            break;
        }
        return msg;
    }

    /**
     * Maps the language to the gem shop heading. A language with no case keeps the initial English
     * value.
     */
    public String getDiamondShopPanelTitle() {
        UrinalLanguageType lang = urinalGame.langType;

        String msg = "GEMS";
        switch (lang) {
            case PT:
                msg = "GEMAS";
            break;
            case ES:
                msg = "GEMAS";
            break;
            case FR:
                msg = "GEMS";
            break;
            case EN:
                msg = "GEMS";
            break;
            case DE:
                msg = "GEMAS";
            break;
        }
        return msg;
    }

    /**
     * Same shape as the other shop headings. PT has its own word, and the switch sets the ES word
     * for both ES and DE.
     */
    public String getPerksShopPanelTitle() {
        UrinalLanguageType lang = urinalGame.langType;

        String msg = "PERKS";
        switch (lang) {
            case PT:
                msg = "REGALIAS";
            break;
            case ES:
                msg = "BENEFICIOS";
            break;
            case FR:
                msg = "PERKS";
            break;
            case EN:
                msg = "PERKS";
            break;
            case DE:
                msg = "BENEFICIOS";
            break;
        }
        return msg;
    }

    /**
     * Gives the subtitle shown for a phase of the in-game day. Each language returns from its own
     * switch, and a phase missing from a switch falls through to the log.
     */
    public String getDayPhaseSubtitleText(UrinalDayPhaseType dayPhaseType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (dayPhaseType) {
                case MORNING_START:
                    return "Morning Start";
                case MORNING_END:
                    return "Morning End";
                case AFTERNOON_START:
                    return "Afternoon Start";
                case AFTERNOON_END:
                    return "Afternoon End";
                case EVENING_START:
                    return "Evening Start";
                case EVENING_END:
                    return "Day Finished!";
                // NONE returns an empty string on purpose in every language, so it never reaches
                // the error log, even though the caller sees the same empty result as a failed
                // lookup.
                case NONE:
                    return "";
            }
        }
        if (lang == UrinalLanguageType.PT) {
            switch (dayPhaseType) {
                case MORNING_START:
                    return "Manh\u00e3 Iniciada";
                case MORNING_END:
                    return "Fim da Manh\u00e3";
                case AFTERNOON_START:
                    return "Tarde Iniciada";
                case AFTERNOON_END:
                    return "Fim da Tarde";
                case EVENING_START:
                    return "Noite Iniciada";
                case EVENING_END:
                    return "Dia Finalizado!";
                case NONE:
                    return "";
            }
        }
        if (lang == UrinalLanguageType.ES) {
            switch (dayPhaseType) {
                case MORNING_START:
                    return "Comienza la Ma\u00f1ana";
                case MORNING_END:
                    return "Termina la Ma\u00f1ana";
                case AFTERNOON_START:
                    return "Comienza la Tarde";
                case AFTERNOON_END:
                    return "Termina la Tarde";
                case EVENING_START:
                    return "Comienza la Noche";
                case EVENING_END:
                    return "D\u00eda Terminado!";
                case NONE:
                    return "";
            }
        }
        // Only languages other than EN, PT and ES, or a phase no switch handles, get here, so this
        // log line flags a missing translation instead of the normal NONE case.
        Gdx.app.log(getClass().getName(), "getDayPhaseSubtitleText: ERROR - dayPhaseType/lang not found: " + dayPhaseType + " / " + lang);
        return "";
    }


    /**
     * Returns the single word used as the day heading. Only PT and ES have their own word, and
     * every other listed language assigns the English one.
     */
    public String getDayPhaseTitleText() {
        UrinalLanguageType lang = urinalGame.langType;

        String msg = "DAY";
        switch (lang) {
            case PT:
                msg = "DIA";
            break;
            case ES:
                msg = "DIA";
            break;
            case FR:
                msg = "DAY";
            break;
            case EN:
                msg = "DAY";
            break;
            case DE:
                msg = "DAY";
            break;
        }
        return msg;
    }


    /**
     * Gives the label for one line of the bonus summary, one entry per bonus type. Languages other
     * than EN, PT and ES, or a bonus type with no case, log and get an empty string.
     */
    public String getDayPhaseBonusText(UrinalDayPhaseBonusType bonusType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (bonusType) {
                case EARNED_TIPS: return "Earned Tips";
                case EARNED_GEMS: return "Earned Gems";
                case RAT_KILLED: return "Rat Killed Bonus";
                case JANITORS_WAGE: return "Janitors Pay";
                case EARLY_FINISH: return "Early Finish Bonus";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (bonusType) {
                case EARNED_TIPS: return "Gorjetas";
                case EARNED_GEMS: return "Gemas";
                case RAT_KILLED: return "B\u00f4nus de Rato Morto";
                case JANITORS_WAGE: return "Sal\u00e1rio Faxineiros";
                case EARLY_FINISH: return "Fim Antecipado";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (bonusType) {
                case EARNED_TIPS: return "Propinas Ganadas";
                case EARNED_GEMS: return "Gemas Ganadas";
                case RAT_KILLED: return "Bono por Rata Muerta";
                case JANITORS_WAGE: return "Salario de los Conserjes";
                case EARLY_FINISH: return "Bono por Terminar R\u00e1pido";
            }
        }

        Gdx.app.log(getClass().getName(), "getDayPhaseBonusText: ERROR - bonusType/lang not found: " + bonusType + " / " + lang);
        return "";
    }


    /**
     * Gives the short HUD prefix for the score or the day. Each label ends with a space, so
     * appending a number right after it reads as a word and a value, for example "day " followed
     * by 4 gives "day 4".
     */
    public String getMatchHudInfoText(UrinalMatchHudInfoType matchInfoType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (matchInfoType) {
                // The trailing space is part of the label. Removing it would run the appended
                // number into the word.
                case SCORE: return "pees ";
                case DAY: return "day ";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (matchInfoType) {
                case SCORE: return "mijos ";
                case DAY: return "dia ";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (matchInfoType) {
                // The Spanish score and day labels keep the same trailing-space rule as the
                // English ones.
                case SCORE: return "pis ";
                case DAY: return "dia ";
            }
        }

        // An info type with no case in the active language, or an unhandled language, lands here
        // and returns an empty label.
        Gdx.app.log(getClass().getName(), "getMatchHudInfoText: ERROR - matchInfoType/lang not found: " + matchInfoType + " / " + lang);
        return "";
    }


    /**
     * Gives the heading of a tutorial popup, keyed by the trigger that fired it.
     * getTutorialBodyText takes the same key, so each trigger needs a case in both methods for
     * every supported language.
     */
    public String getTutorialTitleText(UrinalTutorialTriggerType tutorialTriggerType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (tutorialTriggerType) {
                // The trigger names follow the tutorial's progress across the first three levels.
                // Each one maps to exactly one heading per language.
                case LEVEL1_BEGIN:                      return "Welcome!";
                case LEVEL1_FIRST_CUSTOMER:             return "First Customer";
                case LEVEL1_LAST_CUSTOMER:              return "Cleaning the Toilet";
                case LEVEL2_START_RELEASING_CUSTOMERS:  return "Building & Hiring";
                case LEVEL2_LAST_CUSTOMER:              return "Your Goal";
                case LEVEL3_VIP_CUSTOMER:               return "VIP Customers";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (tutorialTriggerType) {
                case LEVEL1_BEGIN:                      return "Bem-vindo!";
                case LEVEL1_FIRST_CUSTOMER:             return "Primeiro Mij\u00e3o";
                case LEVEL1_LAST_CUSTOMER:              return "Limpando o Banheiro";
                case LEVEL2_START_RELEASING_CUSTOMERS:  return "Mob\u00edlia";
                case LEVEL2_LAST_CUSTOMER:              return "Seu Objetivo";
                case LEVEL3_VIP_CUSTOMER:               return "Clientes VIP";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (tutorialTriggerType) {
                case LEVEL1_BEGIN:                      return "Bienvenido!";
                case LEVEL1_FIRST_CUSTOMER:             return "Primer Cliente";
                case LEVEL1_LAST_CUSTOMER:              return "Limpiando el Ba\u00f1o";
                case LEVEL2_START_RELEASING_CUSTOMERS:  return "Construcci\u00f3n & Contrataci\u00f3n";
                case LEVEL2_LAST_CUSTOMER:              return "Tu meta";
                case LEVEL3_VIP_CUSTOMER:               return "Clientes VIP";
            }
        }

        Gdx.app.log(getClass().getName(), "getTutorialTitleText: ERROR - tutorialTriggerType/lang not found: " + tutorialTriggerType + " / " + lang);
        return "";
    }


    /**
     * Gives the body text for the same trigger key as getTutorialTitleText. It uses the same
     * language order and returns an empty string after logging when no case matches.
     */
    public String getTutorialBodyText(UrinalTutorialTriggerType tutorialTriggerType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (tutorialTriggerType) {
                // The embedded "\n\n" breaks the text into paragraphs for the popup. A single "\n"
                // gives a plain line break, as in the Spanish cleaning text.
                case LEVEL1_BEGIN:                      return "So you're the new guy? Guide the customers to the urinals, and keep the toilet clean. Hopefully you'll survive longer than the last guy.\n\nGood luck, you'll need it.";
                case LEVEL1_FIRST_CUSTOMER:             return "Your customers are walking in: touch the Urinal queue to send him there.\n\nYou can enqueue several customers on the same Urinal.";
                case LEVEL1_LAST_CUSTOMER:              return "Toilets get dirty very fast. To clean it, touch the dirty spot or Urinal and a Janitor will go there.\n\nTouch on multiple dirts to enqueue the tasks.";
                case LEVEL2_START_RELEASING_CUSTOMERS:  return "To build and hire, simply drag from the bottom menu to place new Urinals, Janitors, Radios and TVs.";
                // States the five-life rule as fixed text. It is not read from any game value, so
                // a change to the life count has to be copied into each language by hand.
                case LEVEL2_LAST_CUSTOMER:              return "You have 5 lives, and each unhappy customer that leaves the toilet without peeing will cost you a life.";
                case LEVEL3_VIP_CUSTOMER:               return "Sometimes a VIP will come to your toilet. They are sad, dirty, or pee a lot, but they might tip a Gem.\n\nUse Gems to buy perks at the Main Menu.\n\nHave fun!";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (tutorialTriggerType) {
                case LEVEL1_BEGIN:                      return "Ent\u00e3o voc\u00ea \u00e9 o novato? Guie os mij\u00f5es para os mict\u00f3rios, e mantenha o banheiro limpo. Com sorte voc\u00ea sobreviver\u00e1 mais que o \u00faltimo cara.\n\nBoa sorte! Voc\u00ea ir\u00e1 precisar.";
                case LEVEL1_FIRST_CUSTOMER:             return "Os mij\u00f5es est\u00e3o entrando: clique na fila do mict\u00f3rio para enviar o mij\u00e3o para l\u00e1.\n\nVoc\u00ea pode colocar diversos mij\u00f5es na mesma fila.";
                case LEVEL1_LAST_CUSTOMER:              return "O banheiro fica sujo bem r\u00e1pido. Para limpar uma regi\u00e3o ou mict\u00f3rio sujo, basta dar um click na sujeira e um faxineiro ir\u00e1 l\u00e1.\n\nClique em v\u00e1rias sujeiras para p\u00f4r na fila.";
                case LEVEL2_START_RELEASING_CUSTOMERS:  return "Quando achar necess\u00e1rio, construa novos mict\u00f3rios e faxineiros. Basta arrastar a partir do menu inferior para coloc\u00e1-los.";
                case LEVEL2_LAST_CUSTOMER:              return "Voc\u00ea tem 5 vidas, e para cada mij\u00e3o infeliz que for embora do banheiro sem mijar voc\u00ea perder\u00e1 uma vida.";
                case LEVEL3_VIP_CUSTOMER:               return "As vezes um VIP vir\u00e1 no banheiro. Eles s\u00e3o mal-humorados, sujos, ou mijam muito, mas podem dar uma Gema de gorjeta.\n\nUse Gemas para comprar regalias no main menu.\n\nBoa sorte!";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (tutorialTriggerType) {
                case LEVEL1_BEGIN:                      return "As\u00ed que t\u00fa eres el novato? Gu\u00eda a los clientes a los mingitorios, y mant\u00e9n limpio el ba\u00f1o. Ojal\u00e1 que puedas sobrevivir m\u00e1s tiempo que el \u00faltimo chico.\n\nBuena suerte! La necesitar\u00e1s.";
                case LEVEL1_FIRST_CUSTOMER:             return "Tus clientes est\u00e1n llegando: haz clic en la fila del mingitorio para enviar al me\u00f3n all\u00ed.\n\nPuedes poner varios clientes en la cola del mismo mingitorio.";
                case LEVEL1_LAST_CUSTOMER:              return "Los ba\u00f1os se ensucian muy r\u00e1pido. Para limpiarlos, toca una mancha o un mingitorio y un conserje ir\u00e1.\nToca en varias suciedades para poner las tareas en cola.";
                case LEVEL2_START_RELEASING_CUSTOMERS:  return "Para construir y contratar, basta arrastrar desde el men\u00fa inferior para colocar nuevos mingitorios, conserjes, radios y televisores.";
                case LEVEL2_LAST_CUSTOMER:              return "Tienes 5 vidas, y cada cliente insatisfecho que deja el ba\u00f1o sin orinar te costar\u00e1 una vida.";
                case LEVEL3_VIP_CUSTOMER:               return "A veces, un VIP ir\u00e1 a tu ba\u00f1o. Est\u00e1 triste, sucio u orina mucho; pero te puede dar una gema de propina.\n\nUtiliza las gemas para comprar ventajas en el men\u00fa principal.\n\nDivi\u00e9rtete!";

            }
        }

        // Shared exit for this method. It writes the trigger and the language to the libGDX log
        // and returns an empty body.
        Gdx.app.log(getClass().getName(), "getTutorialTitleText: ERROR - tutorialTriggerType/lang not found: " + tutorialTriggerType + " / " + lang);
        return "";
    }


    /**
     * Gives the short toast message for a failed or blocked player action, one entry per toast
     * type. An unmatched language or type logs and returns an empty string.
     */
    public String getToastText(UrinalToastMessagesType toastType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (toastType) {
                case NO_MONEY: return "Not enough money!";
                case MAX_UPGRADE: return "Upgrade already at maximum level!";
                case OCCUPIED_POSITION_FOR_JANITOR: return "Can't place janitor here. Try another position!";
                case OCCUPIED_POSITION_FOR_TV: return "Can't build utilities here. Try another position!";
                case OCCUPIED_POSITION_FOR_URINAL: return "Can't place urinal here. Try another position!";
                case ADJACENT_TV: return "TVs and radios cant be adjacent to each other!";
                case DROPPING_MIJAO: return "Try dropping the customer on an Urinal!";
                // This text ends in "$" with no amount, and this method adds none. Whatever shows
                // it has to append the expansion cost for the sentence to be complete.
                case NO_MONEY_FOR_EXPANSION: return "Not enough money! Expansion costs $";
                case JANITOR_ON_CARPET: return "Janitor base can't be on carpet!";
                case URINAL_ON_CARPET: return "Urinal can't be on carpet!";
                case UNREACHABLE_POSITION: return "Can't reach that position! Try to move or rotate an urinal.";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (toastType) {
                case NO_MONEY: return "Sem dinheiro suficiente!";
                case MAX_UPGRADE: return "Melhoria j\u00e1 est\u00e1 no n\u00edvel m\u00e1ximo!";
                case OCCUPIED_POSITION_FOR_JANITOR: return "N\u00e3o \u00e9 poss\u00edvel colocar faxineiro aqui. Tente outra posi\u00e7\u00e3o!";
                case OCCUPIED_POSITION_FOR_TV: return "N\u00e3o \u00e9 poss\u00edvel construir utilit\u00e1rio aqui. Tente outra posi\u00e7\u00e3o!";
                case OCCUPIED_POSITION_FOR_URINAL: return "N\u00e3o \u00e9 poss\u00edvel colocar mict\u00f3rio aqui. Tente outra posi\u00e7\u00e3o!";
                case ADJACENT_TV: return "TVs e r\u00e1dios n\u00e3o podem ficar ao lado de outro!";
                case DROPPING_MIJAO: return "Tente soltar o mij\u00e3o no mict\u00f3rio!";
                // The Portuguese expansion message also stops right after "$", matching the
                // English text, so the same appended amount works in both languages.
                case NO_MONEY_FOR_EXPANSION: return "Sem dinheiro suficiente! Expans\u00e3o custa $";
                case JANITOR_ON_CARPET: return "N\u00e3o \u00e9 permitido colocar a base do faxin\u00e9iro no carpete!";
                case URINAL_ON_CARPET: return "N\u00e3o \u00e9 permitido colocar o mict\u00f3rio no carpete!";
                case UNREACHABLE_POSITION: return "N\u00e3o \u00e9 poss\u00edvel chegar ali! Tente mover ou rotacionar um mict\u00f3rio.";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (toastType) {
                case NO_MONEY: return "Dinero insuficiente!";
                case MAX_UPGRADE: return "Ya est\u00e1s en el nivel m\u00e1ximo de mejora!";
                case OCCUPIED_POSITION_FOR_JANITOR: return "No puedes colocar un conserje aqu\u00ed. Prueba otra posici\u00f3n!";
                case OCCUPIED_POSITION_FOR_TV: return "No puedes colocar servicios aqu\u00ed. Prueba otra posici\u00f3n!";
                case OCCUPIED_POSITION_FOR_URINAL: return "No puedes colocar un mingitorio aqu\u00ed. Prueba otra posici\u00f3n!";
                case ADJACENT_TV: return "Los televisores y las radios no pueden estar juntos.";
                case DROPPING_MIJAO: return "Trata de dejar caer al cliente en un mingitorio!";
                case NO_MONEY_FOR_EXPANSION: return "Dinero insuficiente! La expansi\u00f3n cuesta $";
                case JANITOR_ON_CARPET: return "La base del conserje no puede estar en la alfombra!";
                case URINAL_ON_CARPET: return "El mingitorio no puede estar en la alfombra!";
                case UNREACHABLE_POSITION: return "No se puede alcanzar esa posici\u00f3n! Trata de mover o rotar un mingitorio.";
            }
        }

        // Reached for languages outside EN, PT and ES, or for a toast type a block does not
        // handle.
        Gdx.app.log(getClass().getName(), "getToastText: ERROR - toastType/lang not found: " + toastType + " / " + lang);
        return "";
    }


    /**
     * Gives the heading of a confirmation or hint dialog. The body comes from getDialogBodyText
     * with the same key, and each method has its own case lists per language.
     */
    public String getDialogTitleText(UrinalDialogMessagesType dialogType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (dialogType) {
                case GIVE_UP: return "Give Up?";
                case CONTINUE_PREVIOUS_GAME: return "Continue Game?";
                case NO_DIAMONDS: return "Buy Gems?";
                case RATE_GAME: return "Like the Game?";
                case HINT_SHORTCUT_TOUCH_JANITOR: return "Touch on Dirt";
                // HINT_TOUCH_TO_SEND_MIJAO_DAY has no statement of its own and falls through to
                // the MATCH case, so both hint keys share one title. Their body texts in
                // getDialogBodyText differ.
                case HINT_TOUCH_TO_SEND_MIJAO_DAY:
                case HINT_TOUCH_TO_SEND_MIJAO_MATCH: return "Touch Urinal Queue";
                case HINT_EXCESSIVE_JANITORS: return "Losing Money";
                case HINT_PAIR_MIJATION: return "Peeing Side-by-Side";
                case HINT_ENQUEUE_MIJOES: return "Urinal Queue";
                case HINT_FORCE_ENTER_MIJAO: return "Enter Customers Faster";
                case HINT_OPEN_UPGRADE_PANEL: return "Upgrade Panel";
                case HINT_URINAL_ROTATION: return "Rotating an Urinal";
                case HINT_BUILD_EXTRA_URINALS: return "Build Urinals";
                case HINT_FIRST_TV: return "Radios and TVs Position";
                case HINT_MOVE_JANITOR_BASE: return "Move Janitors Base";
                case HINT_MOVE_URINAL: return "Move Urinals";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (dialogType) {
                case GIVE_UP: return "Desistir?";
                case CONTINUE_PREVIOUS_GAME: return "Continuar Partida?";
                case NO_DIAMONDS: return "Comprar Gemas?";
                case RATE_GAME: return "Curtindo o Jogo?";
                case HINT_SHORTCUT_TOUCH_JANITOR: return "Toque na Sujeira";
                // The Portuguese block keeps the same fall-through pairing, so the two
                // touch-to-send hints share "Toque na Fila".
                case HINT_TOUCH_TO_SEND_MIJAO_DAY:
                case HINT_TOUCH_TO_SEND_MIJAO_MATCH: return "Toque na Fila";
                case HINT_EXCESSIVE_JANITORS: return "Perdendo Dinheiro";
                case HINT_PAIR_MIJATION: return "Mijo Lado a Lado";
                case HINT_ENQUEUE_MIJOES: return "Fila no Mict\u00f3rio";
                case HINT_FORCE_ENTER_MIJAO: return "Antecipar Entrada de Mij\u00e3o";
                case HINT_OPEN_UPGRADE_PANEL: return "Painel de Melhorias";
                case HINT_URINAL_ROTATION: return "Rota\u00e7\u00e3o de Mict\u00f3rio";
                case HINT_BUILD_EXTRA_URINALS: return "Construa Mict\u00f3rios";
                case HINT_FIRST_TV: return "Posi\u00e7\u00e3o de R\u00e1dios e TVs";
                case HINT_MOVE_JANITOR_BASE: return "Mover Base do Faxineiro";
                case HINT_MOVE_URINAL: return "Mover Mict\u00f3rios";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (dialogType) {
                case GIVE_UP: return "Renunciar?";
                case CONTINUE_PREVIOUS_GAME: return "Seguir jugando?";
                case NO_DIAMONDS: return "Comprar Gemas?";
                case RATE_GAME: return "Te gusta el juego?";
                case HINT_SHORTCUT_TOUCH_JANITOR: return "Toca en la Suciedad";
                case HINT_TOUCH_TO_SEND_MIJAO_DAY:
                case HINT_TOUCH_TO_SEND_MIJAO_MATCH: return "Toca en la Cola";
                case HINT_EXCESSIVE_JANITORS: return "Dinero Perdido";
                case HINT_PAIR_MIJATION: return "Orinando Juntos";
                case HINT_ENQUEUE_MIJOES: return "Cola para el mingitorio";
                case HINT_FORCE_ENTER_MIJAO: return "Hacer entrar m\u00e1s r\u00e1pido";
                case HINT_OPEN_UPGRADE_PANEL: return "Panel de Mejoras";
                case HINT_URINAL_ROTATION: return "Girar un Mingitorio";
                case HINT_BUILD_EXTRA_URINALS: return "Construir Mingitorio";
                case HINT_FIRST_TV: return "Posici\u00f3n de Radios y TVs";
                case HINT_MOVE_JANITOR_BASE: return "Mover la Base del Conserje";
                case HINT_MOVE_URINAL: return "Mover los Mingitorios";
            }
        }

        // Shared exit for unhandled languages or dialog keys.
        Gdx.app.log(getClass().getName(), "getDialogTitleText: ERROR - dialogType/lang not found: " + dialogType + " / " + lang);
        return "";
    }


    /**
     * Gives the main text of a dialog, matched to getDialogTitleText by the same key. Unlike the
     * titles, the two touch-to-send hints have separate cases here, so the day variant and the
     * match variant show different explanations.
     */
    public String getDialogBodyText(UrinalDialogMessagesType dialogType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (dialogType) {
                case GIVE_UP: return "Are you sure you want to quit the game?";
                // The "[NO]" label in the text names the dialog's negative button. The Portuguese
                // and Spanish texts use their own button words, so each must match the label that
                // dialog actually shows.
                case CONTINUE_PREVIOUS_GAME: return "Pressing [NO] will cause your previous game to be deleted!";
                case RATE_GAME: return "Help us grow by rating the game :)";
                case NO_DIAMONDS: return "You do not have enough gems! Want to buy?";

                case HINT_SHORTCUT_TOUCH_JANITOR: return "Hint: Simply touch a dirty tile to send a Janitor there.";
                case HINT_TOUCH_TO_SEND_MIJAO_MATCH: return "Hint: Instead of dragging, simply touch any Urinal queue to send a random customer there.";
                case HINT_TOUCH_TO_SEND_MIJAO_DAY: return "Hint: It's much faster to simply TOUCH an Urinal queue to send a customer. You can still drag to move customers between urinals. Try it!";

                // The "\n" puts the firing instructions on their own line. The Spanish version
                // keeps both sentences on one line.
                case HINT_EXCESSIVE_JANITORS: return "Hint: Janitors are paid on each shift! Try finishing the first few days with only two Janitors.\n You can fire janitors dragging his base to the trash.";
                case HINT_PAIR_MIJATION: return "Hint: Avoid putting 2 urinals aligned side by side. Your customers dont like to pee so close to someone else.";
                case HINT_ENQUEUE_MIJOES: return "Hint: You can put several customers on the urinal queue to make your job easier. Simply click on the queue multiple times to send them there!";
                case HINT_FORCE_ENTER_MIJAO: return "Hint: You can make the customers enter your toilet earlier by clicking on the face near the door. Use this wisely!";
                case HINT_OPEN_UPGRADE_PANEL: return "Hint: You can open the Upgrade panel on the bottom left of the screen. There are several upgrades you can make to improve your efficiency. Use the arrows to navigate.";
                case HINT_URINAL_ROTATION: return "Hint: To rotate an urinal simply double-touch on it.";
                case HINT_BUILD_EXTRA_URINALS: return "Hint: To keep the pace with the ever-growing customers flow build more urinals!\n\nTo build, drag from the bottom bar.";
                case HINT_FIRST_TV: return "Hint: Radios and TVs only influence customers that are close. Try to place these utilities in areas with high concentrations of customers.";
                case HINT_MOVE_JANITOR_BASE: return "Hint: To move janitors base simply drag his base to the new desired position.";
                case HINT_MOVE_URINAL: return "Hint: To move urinals simply drag to the new desired position. If needed, use double-touch to adjust the urinal direction.";
            }
        }

        if (lang == UrinalLanguageType.PT) {
            switch (dialogType) {
                case GIVE_UP: return "Tem certeza que deseja sair do jogo?";
                case CONTINUE_PREVIOUS_GAME: return "Apertar [NAO] far\u00e1 com que seu save anterior seja apagado.";
                case RATE_GAME: return "Nos ajude crescer avaliando o jogo :)";
                case NO_DIAMONDS: return "N\u00e3o possui gemas suficientes! Deseja comprar?";

                case HINT_SHORTCUT_TOUCH_JANITOR: return "Dica: D\u00ea um toque na sujeira para enviar um faxineiro.";
                case HINT_TOUCH_TO_SEND_MIJAO_MATCH: return "Dica: Em vez de dar drag, d\u00ea um toque na fila do Mict\u00f3rio para enviar um mij\u00e3o para l\u00e1.";
                case HINT_TOUCH_TO_SEND_MIJAO_DAY: return "Dica: \u00c9 muito mais r\u00e1pido TOCAR na fila do mict\u00f3rio para enviar um mij\u00e3o. Utilize o drag apenas para trocar o mij\u00e3o de fila quando precisar. Tente!";

                case HINT_EXCESSIVE_JANITORS: return "Dica: Faxineiros s\u00e3o pagos a cada turno! Tente passar os primeiros dias com apenas 2 faxineiros.\nVoc\u00ea pode demitir faxineiros arrastando suas bases at\u00e9 a lixeira.";
                case HINT_PAIR_MIJATION: return "Dica: Evite colocar 2 mict\u00f3rios alinhados lado a lado. Os mij\u00f5es n\u00e3o gostam de mijar com algu\u00e9m do lado.";
                case HINT_ENQUEUE_MIJOES: return "Dica: Voc\u00ea pode colocar diversos mij\u00f5es na fila de cada mict\u00f3rio, facilitando seu trabalho. Simplesmente toque na fila para trazer cada mij\u00e3o.";
                case HINT_FORCE_ENTER_MIJAO: return "Dica: Voc\u00ea pode antecipar a entrada dos mij\u00f5es no banheiro clicando na cara perto da porta. Mas use isto com cuidado!";
                case HINT_OPEN_UPGRADE_PANEL: return "Dica: Voc\u00ea pode abrir o painel de upgrades no canto inferior esquerdo da tela. L\u00e1 voc\u00ea pode investir no seu banheiro para melhorar sua efici\u00eancia. Use as setas para navegar entre as melhorias.";
                case HINT_URINAL_ROTATION: return "Dica: Para girar um mict\u00f3rio, simplesmente d\u00ea 2-toques nele.";
                case HINT_BUILD_EXTRA_URINALS: return "Dica: Construa mais mict\u00f3rios para conseguir atender a todos os mij\u00f5es!\n\nPara construir, arraste-o da barra inferior.";
                case HINT_FIRST_TV: return "Dica: Os r\u00e1dios e Tvs influenciam apenas os mij\u00f5es que est\u00e3o pr\u00f3ximos. Tente colocar esses utilit\u00e1rios em regi\u00f5es com grande concentra\u00e7\u00e3o de mij\u00f5es.";
                case HINT_MOVE_JANITOR_BASE: return "Dica: Para mover a base do faxineiro, simplesmente arraste a base para a nova posi\u00e7\u00e3o desejada.";
                case HINT_MOVE_URINAL: return "Dica: Para mover o mict\u00f3rio, simplesmente arraste para a nova posi\u00e7\u00e3o desejada. Se necess\u00e1rio, use 2-toques para ajustar a dire\u00e7\u00e3o.";
            }
        }

        if (lang == UrinalLanguageType.ES) {
            switch (dialogType) {
                case GIVE_UP: return "Seguro de que quieres salir del juego?";
                case CONTINUE_PREVIOUS_GAME: return "Pulsar [NO] har\u00e1 que tu juego anterior se borre.";
                case RATE_GAME: return "Ay\u00fadanos a crecer evaluando el juego :)";
                case NO_DIAMONDS: return "No tienes suficientes gemas! Quieres comprar?";

                case HINT_SHORTCUT_TOUCH_JANITOR: return "Pista: toca la suciedad para enviar un conserje.";
                case HINT_TOUCH_TO_SEND_MIJAO_MATCH: return "Pista: En lugar de arrastrar, toca la fila del mingitorio para enviar all\u00ed un cliente cualquiera.";
                case HINT_TOUCH_TO_SEND_MIJAO_DAY: return "Pista: Es mucho m\u00e1s r\u00e1pido TOCAR la fila del mingitorio para enviar un cliente al lugar. Tambi\u00e9n puedes usar la opci\u00f3n ARRASTRA para mover a los clientes de un mingitorio a otro. Int\u00e9ntalo!";

                case HINT_EXCESSIVE_JANITORS: return "Pista: Los conserjes se pagan en cada turno! Trata de pasar los primeros d\u00edas s\u00f3lo con dos. Puedes despedir a los conserjes arrastrando sus bases a la papelera.";
                case HINT_PAIR_MIJATION: return "Pista: Evita colocar 2 mingitorios alineados uno al lado del otro. A los clientes no les gusta orinar muy cerca de otro.";
                case HINT_ENQUEUE_MIJOES: return "Pista: Puedes colocar varios clientes en la cola de un mingitorio, para facilitar tu trabajo. Simplemente haz clic varias veces en la fila para enviarlos a la cola.";
                case HINT_FORCE_ENTER_MIJAO: return "Pista: Puedes hacer que los clientes entren m\u00e1s r\u00e1pido al ba\u00f1o tocando la cara situada cerca de la puerta. Usa esta opci\u00f3n con cuidado!";
                case HINT_OPEN_UPGRADE_PANEL: return "Pista: Puedes abrir el panel de mejoras en la parte inferior izquierda de la pantalla. All\u00ed hay varias mejoras que puedes hacer para que tu ba\u00f1o sea m\u00e1s eficiente.";
                case HINT_URINAL_ROTATION: return "Pista: Para girar un mingitorio, s\u00f3lo hay que hacer doble clic en \u00e9l.";
                case HINT_BUILD_EXTRA_URINALS: return "Pista: Para mantener un ritmo acorde al creciente flujo de clientes, construye m\u00e1s mingitorios!\nPara construir, arr\u00e1stralo desde la barra inferior.";
                case HINT_FIRST_TV: return "Pista: Las radios y tev\u00e9s s\u00f3lo afectan a los clientes que est\u00e1n cerca. Trata de ponerlos en zonas con alta concentraci\u00f3n de clientes.";
                case HINT_MOVE_JANITOR_BASE: return "Pista: Para mover la base del conserje, simplemente arrastra la base a la nueva posici\u00f3n deseada.";
                case HINT_MOVE_URINAL: return "Pista: Para mover el mingitorio, simplemente arrastra a la nueva posici\u00f3n deseada. Si es necesario, s\u00f3lo hay que hacer doble clic en \u00e9l para ajustar la direcci\u00f3n.";
            }
        }

        // Reached when the language or dialog key is not handled. The empty body leaves the dialog
        // with its title only.
        Gdx.app.log(getClass().getName(), "getDialogTitleText: ERROR - dialogType/lang not found: " + dialogType + " / " + lang);
        return "";
    }


    /**
     * Chooses a random first name for a VIP customer from the name list of the current language.
     * The list starts as English, so a language with no case keeps the English names. The index
     * comes from nextInt(length), which gives 0 up to length minus one, so each call draws one
     * value from the match's rand and picks one entry.
     */
    private String getRandomMijaoVipFirstName(UrinalCurrentMatch currMatch) {
        UrinalLanguageType lang = urinalGame.langType;

        // Starting from the English array means sourceArray is never null, even when lang matches
        // no case.
        String[] sourceArray = vipRandomNamesEN;
        switch (lang) {
        case PT:
            sourceArray = vipRandomNamesPT;
            break;
        case ES:
            sourceArray = vipRandomNamesES;
            break;
        case EN:
            sourceArray = vipRandomNamesEN;
            break;
        case DE:
            sourceArray = vipRandomNamesDE;
            break;
        case FR:
            sourceArray = vipRandomNamesFR;
            break;
        }

        // Each call consumes one value from the match's random source. Changing how many draws
        // happen here shifts every later random result that depends on that source.
        return sourceArray[currMatch.rand.nextInt(sourceArray.length)];
    }
    /**
     * Static final pins the array reference, but the entries can still be changed. Being private,
     * only this class can reach them. Each list has to stay non-empty, because the index comes
     * from nextInt(length). The English list holds 37 names.
     */
    private static final String[] vipRandomNamesEN = {"Dwight", "Armando", "Felix",  "Jimmie", "Everett", "Jordan", "Wallace", "Jaime", "Casey", "Alfredo", "Alberto", "Dave", "Ivan", "Johnnie", "Sidney", "Byron",  "Julian", "Isaac", "Morris", "Clifton", "Willard", "Daryl", "Ross", "Virgil", "Andy", "Perry",  "Kirk", "Sergio", "Marion", "Tracy", "Seth", "Kent", "Rene", "Eduardo", "Enrique", "Freddie", "Wade" };
    /**
     * The Portuguese list holds 21 names.
     */
    private static final String[] vipRandomNamesPT = {"Joao", "Jose", "Manuel",  "Pedro", "Tiago", "Paulo", "Daniel", "Diogo", "Lucas", "Miguel", "Andre", "Luis", "Bruno", "Renato", "Jaime",  "Humberto", "Rodrigo", "Chico", "Rafael", "Davi", "Diego" };
    /**
     * The German list holds 13 names, picked when lang is DE.
     */
    private static final String[] vipRandomNamesDE = {"Finn", "Jan", "Jannik",  "Jonas", "Leon", "Luca", "Lukas", "Niklas", "Andreas", "Klaus", "Sebastian", "Stefan", "Michael" };
    /**
     * The French list holds 14 names. FR gets its own names here, while most text methods have no
     * French translation.
     */
    private static final String[] vipRandomNamesFR = {"Thomas", "Nicolas", "Jules",  "Damien", "Daniel", "Philippe", "Michel", "Pierre", "David", "Jean", "Alain", "Jerome", "Armand", "Louis" };
    /**
     * The Spanish list holds 15 names.
     */
    private static final String[] vipRandomNamesES = {"Pablo", "Martin", "Daniel",  "Javier", "Diego", "Jorge", "Carlos", "Miguel", "Juan", "Jose", "Raul", "David", "Sergio", "Alberto", "Antonio" };


    /**
     * Returns the file name of the image atlas to load for the current language. Unlike most
     * methods here it has cases for all five languages, and its default branch logs and keeps the
     * English atlas name, so the caller still gets a file name to load.
     */
    public String getImagePackName() {
        UrinalLanguageType lang = urinalGame.langType;

        String imagePackName = "langEN.atlas";
        switch (lang) {
        case PT: imagePackName = "langPT.atlas";
        break;
        case ES: imagePackName = "langES.atlas";
        break;
        case EN: imagePackName = "langEN.atlas";
        break;
        case FR: imagePackName = "langFR.atlas";
        break;
        case DE: imagePackName = "langDE.atlas";
        break;
        // Only a language value outside the five listed reaches this branch. It logs and falls
        // back to "langEN.atlas".
        default:
            Gdx.app.log(getClass().getName(), "getImagePackName: Unknown language: " + lang);
        }
        return imagePackName;
    }


    /**
     * Builds a VIP display name from a random first name and a trait word. vipLevel 0 gives the
     * mild form and any other value gives the strong form. English puts the trait before the name,
     * while Portuguese and Spanish put it after.
     */
    public String getMijaoVipName(UrinalMijaoVipType vipType, int vipLevel, UrinalCurrentMatch currMatch) {
        UrinalLanguageType lang = urinalGame.langType;

        // The name is drawn before the language and type are checked. Every call advances the
        // match's random source by one, even when no branch returns a name.
        String firstName = getRandomMijaoVipFirstName(currMatch);

        if (lang == UrinalLanguageType.EN) {
            switch (vipType) {
                // With vipLevel 0 the result is "Sad " plus the name. With vipLevel 1, or any
                // other non-zero value, it becomes "Very Sad " plus the name.
                case VIP_GRUMPY: return vipLevel == 0 ? "Sad "+firstName : "Very Sad "+firstName;
                case VIP_BIGMIJATOR: return vipLevel == 0 ? "Leaky "+firstName : "Very Leaky "+firstName;
                case VIP_DIRTYSHOES: return vipLevel == 0 ? "Dirty "+firstName : "Very Dirty "+firstName;
            }
        }
        if (lang == UrinalLanguageType.PT) {
            switch (vipType) {
                // Portuguese appends the trait after the name. vipLevel 0 gives the name followed
                // by " Triste".
                case VIP_GRUMPY: return vipLevel == 0 ? firstName+" Triste" : firstName+" Muito Triste";
                case VIP_BIGMIJATOR: return vipLevel == 0 ? firstName+" Mijinho" : firstName+" Mijao";
                case VIP_DIRTYSHOES: return vipLevel == 0 ? firstName+" Sujinho" : firstName+" Muito Sujo";
            }
        }
        if (lang == UrinalLanguageType.ES) {
            switch (vipType) {
                case VIP_GRUMPY: return vipLevel == 0 ? firstName+" Triste" : firstName+" Mucho Triste";
                case VIP_BIGMIJATOR: return vipLevel == 0 ? firstName+" Meon" : firstName+" Grande Meon";
                case VIP_DIRTYSHOES: return vipLevel == 0 ? firstName+" Sucio" : firstName+" Mucho Sucio";
            }
        }
        // Unlike the other lookups, this one returns null, not an empty string, when no language
        // block or VIP type matches, and it logs nothing. Callers have to handle null for
        // languages other than EN, PT and ES.
        return null;
    }


    /**
     * Gives either the title or the description of a boost offered in the shop, as chosen by
     * isTitle. moneyValue appears only in the descriptions of EXTRA_LIFE and EXTRA_CASH_VIDEO. The
     * language blocks are joined with else-if, but they act the same as separate checks because
     * lang is fixed.
     */
    public String getShopBoostText(UrinalBoostType boostType, boolean isTitle, int moneyValue) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (boostType) {
                // The 15-second duration is fixed text and is not read from the boost type. It has
                // to be updated by hand in each language if the boost changes.
                case BOOST_HAPPINESS: return isTitle ? "HAPPINESS BOOST" : "When used will increase the happiness of all customers for 15s. Single use.";
                case SPEED_FRENZY: return isTitle ? "SPEED FRENZY BOOST" : "When used will make the customers walk and pee faster for 15s. Single use.";
                case CLEAN_ALL_TILES: return isTitle ? "CLEANING ROBOT BOOST" : "Call the robot to clean the whole toilet for you during the day. Single use.";
                // moneyValue is spliced after "$". For example, 50 gives "Buy an extra life for
                // $50." The title ignores moneyValue.
                case EXTRA_LIFE: return isTitle ? "EXTRA LIFE" : "Buy an extra life for $"+moneyValue+".";
                case EXTRA_CASH_VIDEO: return isTitle ? "EXTRA CASH" : "Help us by watching a short video and get an extra $"+moneyValue+" :)";
            }
        }
        else if (lang == UrinalLanguageType.PT) {
            switch (boostType) {
                case BOOST_HAPPINESS: return isTitle ? "BOOST DE FELICIDADE" : "Ao usar, aumentar\u00e1 a felicidade dos mij\u00f5es por 15s. Uso \u00fanico.";
                case SPEED_FRENZY: return isTitle ? "BOOST DE VELOCIDADE" : "Ao usar, far\u00e1 os mij\u00f5es andarem e mijarem mais r\u00e1pido por 15s. Uso \u00fanico.";
                case CLEAN_ALL_TILES: return isTitle ? "BOOST ROBO DE LIMPEZA" : "Chame o rob\u00f4 para limpar o banheiro inteiro durante o dia. Uso \u00fanico.";
                case EXTRA_LIFE: return isTitle ? "VIDA EXTRA" : "Compre uma vida extra por $"+moneyValue+".";
                case EXTRA_CASH_VIDEO: return isTitle ? "DINHEIRO EXTRA" : "Nos ajude assistindo um v\u00eddeo curto e ganhe $"+moneyValue+" extra :)";
            }
        }
        else if (lang == UrinalLanguageType.ES) {
            switch (boostType) {
                case BOOST_HAPPINESS: return isTitle ? "BOOST DE LA FELICIDAD" : "Cuando se usa aumenta la felicidad de los clientes en 15s. Un solo uso.";
                case SPEED_FRENZY: return isTitle ? "BOOST DE LA VELOCIDAD" : "Al ser usado, los clientes podr\u00e1n caminar y orinar 15s m\u00e1s r\u00e1pido. Un solo uso.";
                case CLEAN_ALL_TILES: return isTitle ? "BOOST ROBOT DE LIMPIEZA" : "Llame al robot para limpiar todo el ba\u00f1o durante el d\u00eda. Un solo uso.";
                case EXTRA_LIFE: return isTitle ? "VIDA EXTRA" : "Compra una vida extra por $"+moneyValue+".";
                case EXTRA_CASH_VIDEO: return isTitle ? "DINERO EXTRA" : "Ay\u00fadanos viendo un v\u00eddeo de corta duraci\u00f3n y gana $"+moneyValue+" extra :)";
            }
        }

        // An unhandled language or boost type returns an empty string without logging, unlike the
        // other shop lookups below.
        return "";
    }


    /**
     * Gives the title or the purchase line for a gem pack. The gem count comes from the pack
     * type's numDiamondsThousands field, with a hard-coded three-zero suffix.
     */
    public String getDiamondPackShopItemText(UrinalShopDiamondPackType buyItemType, boolean isTitle) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (buyItemType) {
                // The count is written in thousands with a literal ",000". A pack whose
                // numDiamondsThousands is 5 reads "Buy 5,000 extra gems!".
                case DIAMOND_PACK_2K: return isTitle ? "SMALL PACK" : "Buy "+buyItemType.numDiamondsThousands+",000 extra gems!";
                case DIAMOND_PACK_5K: return isTitle ? "MEDIUM PACK" : "Buy "+buyItemType.numDiamondsThousands+",000 extra gems!";
                case DIAMOND_PACK_10K: return isTitle ? "BIG PACK" : "Buy "+buyItemType.numDiamondsThousands+",000 extra gems!";
            }
        }
        else if (lang == UrinalLanguageType.PT) {
            switch (buyItemType) {
                // Portuguese and Spanish use ".000" as the thousands separator, so the same value
                // 5 reads "5.000".
                case DIAMOND_PACK_2K: return isTitle ? "PACOTE PEQUENO" : "Comprar "+buyItemType.numDiamondsThousands+".000 gemas extras!";
                case DIAMOND_PACK_5K: return isTitle ? "PACOTE MEDIO" : "Comprar "+buyItemType.numDiamondsThousands+".000 gemas extras!";
                case DIAMOND_PACK_10K: return isTitle ? "PACOTE GRANDE" : "Comprar "+buyItemType.numDiamondsThousands+".000 gemas extras!";
            }
        }
        else if (lang == UrinalLanguageType.ES) {
            switch (buyItemType) {
                case DIAMOND_PACK_2K: return isTitle ? "PEQUENO PAQUETE" : "Comprar "+buyItemType.numDiamondsThousands+".000 gemas adicionales!";
                case DIAMOND_PACK_5K: return isTitle ? "PAQUETE MEDIANO" : "Comprar "+buyItemType.numDiamondsThousands+".000 gemas adicionales!";
                case DIAMOND_PACK_10K: return isTitle ? "PAQUETE GRANDE" : "Comprar "+buyItemType.numDiamondsThousands+".000 gemas adicionales!";
            }
        }

        // Logs "Unimplemented lang" whenever no block returned, even when the language is known
        // and only the pack type is missing from its switch.
        Gdx.app.log(getClass().getName(), "getDiamondPackShopItemText: Unimplemented lang: " + lang);
        return "";
    }


    /**
     * Gives the title or the description of a perk sold in the shop, with isTitle choosing between
     * the two. Permanent perks and their _SINGLE_USE versions have separate entries, and only the
     * single-use ones mention the next match.
     */
    public String getPerkShopItemText(UrinalShopPerkItemType buyItemType, boolean isTitle) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (buyItemType) {
                // The discount percentages in these strings are fixed text and are not read from
                // the perk type. Each language has to be edited if a discount changes.
                case DISCOUNTED_BOOSTS: return isTitle ? "CHEAP BOOSTS" : "Buy the in-game boosts 15% cheaper. Works on all matches.";
                case DISCOUNTED_JANITORS: return isTitle ? "CHEAP JANITORS" : "Janitors will work for 10% less pay. Works on all matches.";
                case DISCOUNTED_UPGRADES: return isTitle ? "CHEAP UPGRADES" : "Upgrades, toilet expansions and Radio unlock will cost 15% less. Works on all matches.";
                case DISCOUNTED_CONSTRUCTIONS: return isTitle ? "CHEAP CONSTRUCTIONS" : "Build urinals, TVs and radios 20% cheaper. Works on all matches.";
                case EXPANDED_TOILET: return isTitle ? "BIG TOILET" : "The toilet will start with 2 extra expansions.";
                case EXTRA_BOOST_SLOT: return isTitle ? "LARGE BACKPACK" : "You will have one extra boost slot during the matches, so you can have 2 boosts of each type. Works on all matches.";
                case REMOVE_ADS: return isTitle ? "REMOVE ADS" : "Remove the ads permanently from the game: both banner and full screen ads.";
                case SKIN_CHRISTMAS: return isTitle ? "CHRISTMAS SKIN" : "Christmas theme for your customers and toilet.";
                case START_WITH_ALL_BOOSTS: return isTitle ? "START WITH ALL BOOSTS" : "Have a helping hand on every match beginning, starting with all 3 boosts.";
                case START_WITH_BOOST_CLEAN: return isTitle ? "START WITH CLEAN ROBOT" : "On every match you will start with the cleaning robot boost!";
                case START_WITH_BOOST_HAPPY: return isTitle ? "START WITH HAPPY BOOST" : "Start every match with a happiness boost.";
                case START_WITH_BOOST_SPEED: return isTitle ? "START WITH SPEED BOOST" : "On every match you will begin with a speed boost.";
                case START_WITH_EXTRA_CASH: return isTitle ? "EXTRA CASH" : "Have $30 extra on the beginning of every match.";
                case DISCOUNTED_BOOSTS_SINGLE_USE: return isTitle ? "SINGLE CHEAP BOOSTS" : "Buy the in-game boosts 15% cheaper on the next match.";
                case DISCOUNTED_JANITORS_SINGLE_USE: return isTitle ? "SINGLE CHEAP JANITORS" : "Janitors will work for 10% less on the next match.";
                case DISCOUNTED_UPGRADES_SINGLE_USE: return isTitle ? "SINGLE CHEAP UPGRADES" : "Upgrades, toilet expansions and radio unlock will cost 15% less on next match.";
                case DISCOUNTED_CONSTRUCTIONS_SINGLE_USE: return isTitle ? "SINGLE CHEAP CONSTRUCTIONS" : "Build urinals, radios and TVs 20% cheaper on the next match.";
                case EXPANDED_TOILET_SINGLE_USE: return isTitle ? "SINGLE BIG TOILET" : "The toilet will start with 2 extra expansions on next match.";
                case START_WITH_ALL_BOOSTS_SINGLE_USE: return isTitle ? "SINGLE START WITH BOOSTS" : "Have a helping hand on the next match, starting with all 3 boosts.";
                case START_WITH_EXTRA_CASH_SINGLE_USE: return isTitle ? "SINGLE EXTRA CASH" : "Have $30 extra on the beginning of next match.";
                case EXTRA_INGAME_CONTINUE_GAME: return isTitle ? "EXTRA CONTINUE" : "Have an extra chance to buy life and watch video upon losing all lives.";
                // This entry returns the same English string in every language block and ignores
                // isTitle.
                case INGAME_CONTINUE_GAME_BUY_LIFE: return "BUY EXTRA LIFE DURING MATCH";
            }
        }
        else if (lang == UrinalLanguageType.PT) {
            switch (buyItemType) {
                case DISCOUNTED_BOOSTS: return isTitle ? "BOOSTS BARATOS" : "Comprar os boosts no jogo com 15% de desconto. V\u00e1lido em todas as partidas.";
                case DISCOUNTED_JANITORS: return isTitle ? "FAXINEIRO BARATO" : "Faxineiros ir\u00e3o trabalhar por sal\u00e1rio 10% menor. V\u00e1lido em todas as partidas.";
                case DISCOUNTED_UPGRADES: return isTitle ? "UPGRADES BARATOS" : "Upgrades, expans\u00f5es do banheiro e destravar r\u00e1dio ir\u00e3o custar 15% menos. V\u00e1lido em todas as partidas.";
                case DISCOUNTED_CONSTRUCTIONS: return isTitle ? "CONSTRUCOES BARATAS" : "Construir mict\u00f3rios, r\u00e1dios e TVs 20% mais baratos. V\u00e1lido em todas as partidas.";
                case EXPANDED_TOILET: return isTitle ? "BANHEIRO GRANDE" : "O banheiro ir\u00e1 come\u00e7ar com 2 expans\u00f5es. V\u00e1lido em todas as partidas.";
                case EXTRA_BOOST_SLOT: return isTitle ? "MOCHILA GRANDE" : "Voc\u00ea ir\u00e1 ter um slot extra para boosts durante as partidas, assim poder\u00e1 acumular 2 boosts de cada tipo. V\u00e1lido em todas as partidas.";
                case REMOVE_ADS: return isTitle ? "REMOVER BANNERS" : "Remove as propagandas do jogo, tanto banner como a tela cheia.";
                case SKIN_CHRISTMAS: return isTitle ? "SKIN DE NATAL" : "Tema de Natal para os mij\u00f5es e o banheiro. V\u00e1lido em todas as partidas.";
                case START_WITH_ALL_BOOSTS: return isTitle ? "COMECAR COM TODOS BOOSTS" : "Tenha uma ajuda inicial, come\u00e7ando com todos os 3 boosts. V\u00e1lido em todas as partidas.";
                case START_WITH_BOOST_CLEAN: return isTitle ? "COMECAR COM ROBO" : "Come\u00e7ar as partidas com o rob\u00f4 de limpeza. V\u00e1lido em todas as partidas.";
                case START_WITH_BOOST_HAPPY: return isTitle ? "COMECAR COM FELICIDADE" : "Come\u00e7ar as partidas com o boost de felicidade. V\u00e1lido em todas as partidas.";
                case START_WITH_BOOST_SPEED: return isTitle ? "COMECAR COM VELOCIDADE" : "Come\u00e7ar as partidas com o boost de velocidade para os mij\u00f5es. V\u00e1lido em todas as partidas.";
                case START_WITH_EXTRA_CASH: return isTitle ? "DINHEIRO EXTRA" : "Ganhe $30 extra no come\u00e7o das partidas. V\u00e1lido em todas as partidas.";
                case DISCOUNTED_BOOSTS_SINGLE_USE: return isTitle ? "1x BOOSTS BARATOS" : "Comprar os boosts no jogo com 15% de desconto. V\u00e1lido apenas em uma partida.";
                case DISCOUNTED_JANITORS_SINGLE_USE: return isTitle ? "1x FAXINEIRO BARATO" : "Faxineiros ir\u00e3o trabalhar por sal\u00e1rio 10% menor. V\u00e1lido apenas em uma partida.";
                case DISCOUNTED_UPGRADES_SINGLE_USE: return isTitle ? "1x UPGRADES BARATOS" : "Upgrades, expans\u00f5es do banheiro e destravar r\u00e1dio ir\u00e3o custar 15% menos. V\u00e1lido apenas em uma partida.";
                case DISCOUNTED_CONSTRUCTIONS_SINGLE_USE: return isTitle ? "1x CONSTRUCOES BARATAS" : "Construir mict\u00f3rios, r\u00e1dios e TVs 20% mais baratos. V\u00e1lido apenas em uma partida.";
                case EXPANDED_TOILET_SINGLE_USE: return isTitle ? "1x BANHEIRO GRANDE" : "O banheiro ir\u00e1 come\u00e7ar com 2 expans\u00f5es. V\u00e1lido apenas em uma partida.";
                case START_WITH_ALL_BOOSTS_SINGLE_USE: return isTitle ? "1x COMECAR COM BOOSTS" : "Tenha uma ajuda inicial, come\u00e7ando com todos os 3 boosts. V\u00e1lido apenas em uma partida.";
                case START_WITH_EXTRA_CASH_SINGLE_USE: return isTitle ? "1x DINHEIRO EXTRA" : "Ganhe $30 extra no come\u00e7o da pr\u00f3xima partida. V\u00e1lido apenas em uma partida.";
                case EXTRA_INGAME_CONTINUE_GAME: return isTitle ? "CONTINUE EXTRA" : "Tenha mais uma chance de comprar vida e assistir v\u00eddeo para ganhar vida ao zerar as vidas.";
                case INGAME_CONTINUE_GAME_BUY_LIFE: return "BUY EXTRA LIFE DURING MATCH";
            }
        }
        else if (lang == UrinalLanguageType.ES) {
            switch (buyItemType) {
                case DISCOUNTED_BOOSTS: return isTitle ? "BOOSTS BARATOS" : "Comprar boosts dentro del juego con 15% de descuento. Funciona en todas las partidas.";
                case DISCOUNTED_JANITORS: return isTitle ? "CONSERJES BARATOS" : "Los conserjes trabajar\u00e1n por salarios 10% m\u00e1s bajos. Funciona en todas las partidas.";
                case DISCOUNTED_UPGRADES: return isTitle ? "MEJORAS BARATAS" : "Las mejoras, ampliaciones de ba\u00f1o y desbloqueo de radio costar\u00e1n 15% menos. Funciona en todas las partidas.";
                case DISCOUNTED_CONSTRUCTIONS: return isTitle ? "CONSTRUCCIONES BARATAS" : "Construir mingitorios, radios y televisores 20% m\u00e1s baratos. Funciona en todas las partidas.";
                case EXPANDED_TOILET: return isTitle ? "BANO GRANDE" : "El ba\u00f1o se iniciar\u00e1 con 2 expansiones extra. Funciona en todas las partidas.";
                case EXTRA_BOOST_SLOT: return isTitle ? "MOCHILA GRANDE" : "Tendr\u00e1s un boost adicional durante las partidas, as\u00ed podr\u00e1s construir dos boosts de cada tipo. V\u00e1lido en todas las partidas.";
                case REMOVE_ADS: return isTitle ? "ELIMINAR LA PUBLICIDAD" : "Elimina para siempre la publicidad del juego: tanto el banner como los avisos de pantalla completa.";
                case SKIN_CHRISTMAS: return isTitle ? "DISENO DE NAVIDAD" : "Tema de Navidad para tus clientes y el cuarto de ba\u00f1o.";
                case START_WITH_ALL_BOOSTS: return isTitle ? "COMENZAR CON TODOS LOS BOOSTS" : "Tienes una ayuda inicial al comienzo de todas las partidas, comenzando con los 3 boosts.";
                case START_WITH_BOOST_CLEAN: return isTitle ? "COMENZAR CON ROBOT" : "En todas las partidas comenzar\u00e1s con el boost de robot de limpieza";
                case START_WITH_BOOST_HAPPY: return isTitle ? "COMENZAR CON LA FELICIDAD" : "Comenzar todas las partidas con el boost de felicidad.";
                case START_WITH_BOOST_SPEED: return isTitle ? "COMENZAR CON VELOCIDAD" : "Comenzar\u00e1s todas las partidas con el boost de velocidad.";
                case START_WITH_EXTRA_CASH: return isTitle ? "DINERO EXTRA" : "Ganas $30 extra al comienzo de todas las partidas.";
                case DISCOUNTED_BOOSTS_SINGLE_USE: return isTitle ? "1x BOOSTS BARATOS" : "Comprar boosts dentro del juego con 15% de descuento. S\u00f3lo es v\u00e1lido para una partida.";
                case DISCOUNTED_JANITORS_SINGLE_USE: return isTitle ? "1x CONSERJES BARATOS" : "Los conserjes trabajar\u00e1n por salarios 10% m\u00e1s bajos. S\u00f3lo es v\u00e1lido para una partida.";
                case DISCOUNTED_UPGRADES_SINGLE_USE: return isTitle ? "1x MEJORAS BARATAS" : "Las mejoras, ampliaciones de ba\u00f1o y desbloqueo de radio costar\u00e1n 15% menos. S\u00f3lo es v\u00e1lido para una partida.";
                case DISCOUNTED_CONSTRUCTIONS_SINGLE_USE: return isTitle ? "1x CONSTRUCCIONES BARATAS" : "Construir mingitorios, radios y televisores 20% m\u00e1s barato. S\u00f3lo es v\u00e1lido para una partida.";
                case EXPANDED_TOILET_SINGLE_USE: return isTitle ? "1x BANO GRANDE" : "El ba\u00f1o se iniciar\u00e1 con 2 expansiones extra. S\u00f3lo es v\u00e1lido para una partida.";
                case START_WITH_ALL_BOOSTS_SINGLE_USE: return isTitle ? "1x COMENZAR CON TODOS LOS BOOSTS" : "Tienes una ayuda inicial al comienzo de la partida, comenzando con los 3 boosts. S\u00f3lo es v\u00e1lido para una partida.";
                case START_WITH_EXTRA_CASH_SINGLE_USE: return isTitle ? "1x DINERO EXTRA" : "Ganas $30 extra en el comienzo de la pr\u00f3xima partida. S\u00f3lo es v\u00e1lido para una partida.";
                case EXTRA_INGAME_CONTINUE_GAME: return isTitle ? "CONTINUA EXTRA" : "Tienes una oportunidad extra para comprar vida y ver el v\u00eddeo cuando te quedes sin vidas.";
                case INGAME_CONTINUE_GAME_BUY_LIFE: return "BUY EXTRA LIFE DURING MATCH";
            }
        }

        // As with the gem packs, this log line also fires for a known language whose switch lacks
        // the perk type.
        Gdx.app.log(getClass().getName(), "getPerkShopItemText: Unimplemented lang: " + lang);
        return "";
    }


    /**
     * Gives the label for one line of the end-of-day panel. Several keys share a label, for
     * example "Extras" for both the spent and the earned extras, and "Avg" for the three averages.
     * Unhandled input returns an empty string and is not logged.
     */
    public String getDayEndPanelLineTitle(UrinalBlockEndLineType blockEndLineType) {
        UrinalLanguageType lang = urinalGame.langType;

        if (lang == UrinalLanguageType.EN) {
            switch (blockEndLineType) {
                case SPENT_BUILDINGS: return "Buildings";
                case EARN_ADMITTANCE: return "Entry";
                case SPENT_EXTRAS: return "Extras";
            // These cases are indented less than the ones above but sit inside the same English
            // switch. The indentation does not change the control flow.
            case EARN_EXTRAS: return "Extras";
            case EARN_TIP: return "Tips";
            case EARN_TITLE: return "Earnings";
            case RESULT_TITLE: return "total";
            case SPENT_JANITOR: return "Janitor";
            // STATS_AVG_HAPPY, STATS_AVG_PEE_LEVEL and STATS_AVG_VISIT_TIME all map to the same
            // abbreviation, so this label alone does not tell the three averages apart.
            case STATS_AVG_HAPPY: return "Avg";
            case STATS_AVG_PEE_LEVEL: return "Avg";
            case STATS_JANITORS: return "Janitors";
            case STATS_PEES: return "Pees";
            case STATS_TITLE: return "Stats";
            case STATS_URINALS: return "Urinals";
            case STATS_AVG_VISIT_TIME: return "Avg";
            }
        } else if (lang == UrinalLanguageType.PT) {
            switch (blockEndLineType) {
                case SPENT_BUILDINGS: return "Mob\u00edlia";
                case EARN_ADMITTANCE: return "Entrada";
                case SPENT_EXTRAS: return "Extras";
                case EARN_EXTRAS: return "Extras";
                case EARN_TIP: return "Gorjetas";
                case EARN_TITLE: return "Ganhos";
                case RESULT_TITLE: return "total";
                case SPENT_JANITOR: return "Faxineiro";
                case STATS_AVG_HAPPY: return "M\u00e9d.";
                case STATS_AVG_PEE_LEVEL: return "M\u00e9d.";
                case STATS_JANITORS: return "Faxineiros";
                case STATS_PEES: return "Mijadas";
                case STATS_TITLE: return "Infos";
                case STATS_URINALS: return "Mict\u00f3rios";
                case STATS_AVG_VISIT_TIME: return "M\u00e9d.";
            }
        } else if (lang == UrinalLanguageType.ES) {
            switch (blockEndLineType) {
                case SPENT_BUILDINGS: return "Muebles";
                case EARN_ADMITTANCE: return "Entrada";
                case SPENT_EXTRAS: return "Extras";
                case EARN_EXTRAS: return "Extras";
                case EARN_TIP: return "Propinas";
                case EARN_TITLE: return "Ganancias";
                case RESULT_TITLE: return "total";
                case SPENT_JANITOR: return "Conserje";
                case STATS_AVG_HAPPY: return "Med.";
                case STATS_AVG_PEE_LEVEL: return "Med.";
                case STATS_JANITORS: return "Conserjes";
                case STATS_PEES: return "Pis";
                case STATS_TITLE: return "Infos";
                case STATS_URINALS: return "Mingitorios";
                case STATS_AVG_VISIT_TIME: return "Med.";
            }
        }

        return "";
    }


    /**
     * Returns the lowercase word for "day" on the end panel. It starts from English, and any
     * language other than PT, ES or EN logs and keeps that English word.
     */
    public String getDayEndPanelDayName() {
        UrinalLanguageType lang = urinalGame.langType;

        String nameRet = "day";
        switch (lang) {
        case PT: nameRet = "dia";
        break;
        case ES: nameRet = "dia";
        break;
        case EN: nameRet = "day";
        break;
        // FR and DE have no case here, so they reach this branch, log, and return the English
        // default.
        default:
            Gdx.app.log(getClass().getName(), "getDayEndPanelDayName: Unknown language: " + lang);
        }
        return nameRet;
    }


    /**
     * Returns the name of the morning phase. It uses the English-default pattern: PT, ES and EN
     * have cases, and other languages log and keep "Morning".
     */
    public String getDayPhaseNameMorning() {
        UrinalLanguageType lang = urinalGame.langType;

        String nameRet = "Morning";
        switch (lang) {
        case PT: nameRet = "Manh\u00e3";
        break;
        case ES: nameRet = "Ma\u00f1ana";
        break;
        case EN: nameRet = "Morning";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getDayPhaseNameMorning: Unknown language: " + lang);
        }
        return nameRet;
    }
    /**
     * Returns the afternoon phase name with the same fallback as the morning method. PT and ES
     * happen to share the same word.
     */
    public String getDayPhaseNameAfternoon() {
        UrinalLanguageType lang = urinalGame.langType;

        String nameRet = "Afternoon";
        switch (lang) {
        case PT: nameRet = "Tarde";
        break;
        case ES: nameRet = "Tarde";
        break;
        case EN: nameRet = "Afternoon";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getDayPhaseNameAfternoon: Unknown language: " + lang);
        }
        return nameRet;
    }
    /**
     * Returns the evening phase name. Languages without a case log and keep the English word.
     */
    public String getDayPhaseNameEvening() {
        UrinalLanguageType lang = urinalGame.langType;

        String nameRet = "Evening";
        switch (lang) {
        case PT: nameRet = "Noite";
        break;
        case ES: nameRet = "Noche";
        break;
        case EN: nameRet = "Evening";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getDayPhaseNameEvening: Unknown language: " + lang);
        }
        return nameRet;
    }
    /**
     * Returns the score label for the match-end screen. Unlisted languages log and keep "Score".
     */
    public String getMatchEndScoreLabel() {
        UrinalLanguageType lang = urinalGame.langType;

        String nameRet = "Score";
        switch (lang) {
        case PT: nameRet = "Pontos";
        break;
        case ES: nameRet = "Puntos";
        break;
        case EN: nameRet = "Score";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getMatchEndScoreLabel: Unknown language: " + lang);
        }
        return nameRet;
    }



    /**
     * Returns "tutorial" for every language, since no case changes retMessage. The switch only
     * logs a language other than PT, ES or EN.
     */
    public String getMainMenuTutorialTitle() {
        UrinalLanguageType lang = urinalGame.langType;
        String retMessage = "tutorial";
        switch (lang) {
            case PT:
            case ES:
            case EN:
            break;
            default:
                Gdx.app.log(getClass().getName(), "getMainMenuTutorialTitle: Unknown language: " + lang);
        }
        return retMessage;
    }


    /**
     * Returns the unit that follows the total score on the main menu, with a leading space so it
     * can be appended to the number. Any totalScore of 1 or less, 0 and negatives included, gives
     * the singular form.
     */
    public String getMainMenuScoreValueAndPees(int totalScore) {
        UrinalLanguageType lang = urinalGame.langType;
        String which = "s";
        // The plural suffix is dropped at 1 or less. For example, 1 gives " pee" and 0 also gives
        // " pee", while 7 gives " pees" in English and " mijos" in Portuguese.
        if (totalScore <= 1) {
            which = "";
        }

        String retMessage = " pee"+which;
        switch (lang) {
        case PT: retMessage = " mijo"+which;
        break;
        // Spanish always returns " pis" and ignores the plural suffix, so the count does not
        // change the Spanish text.
        case ES: retMessage = " pis";
        break;
        case EN: retMessage = " pee"+which;
        break;
        default:
            Gdx.app.log(getClass().getName(), "getMainMenuScoreValueAndPees: Unknown language: " + lang);
        }
        return retMessage;
    }

    /**
     * Returns the subtitle under the main menu's total. Languages other than PT, ES and EN log and
     * get the English text.
     */
    public String getMainMenuTotalPeesSubtitle() {
        UrinalLanguageType lang = urinalGame.langType;
        String retMessage = "total pees";
        switch (lang) {
        case PT: retMessage = "total de mijos";
        break;
        case ES: retMessage = "pis totales";
        break;
        case EN: retMessage = "total pees";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getMainMenuTotalPeesSubtitle: Unknown language: " + lang);
        }
        return retMessage;
    }

    /**
     * Appends the numeric errorCode after "#" in every language. For example, code 3 gives "Failed
     * to continue game! Error #3" in English. The code is not checked, so a negative value shows
     * with its minus sign.
     */
    public String getMainMenuErrorContinueGame(int errorCode) {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Failed to continue game! Error #"+errorCode;
        switch (lang) {
        case PT: retMessage = "Falha ao continuar jogo! Erro #"+errorCode;
        break;
        case ES: retMessage = "Fallado en seguir jugando! Error #"+errorCode;
        break;
        case EN: retMessage = "Failed to continue game! Error #"+errorCode;
        break;
        default:
            Gdx.app.log(getClass().getName(), "getMainMenuErrorContinueGame: Unknown language: " + lang);
        }
        return retMessage;
    }

    /**
     * Returns the drag instruction shown when a build item is not dragged into the toilet area.
     * The English default wording differs slightly from the EN case, so an unlisted language,
     * after logging, shows the default sentence and not the EN one.
     */
    public String getBuildDragErrorMessageDragToScreenCenter() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Touch and drag to where you want to place it.";
        switch (lang) {
        case PT: retMessage = "Arraste at\u00e9 o banheiro e depois solte onde quiser colocar.";
        break;
        case ES: retMessage = "Haz clic sobre el ba\u00f1o, arr\u00e1stralo y su\u00e9ltalo en el lugar donde deseas colocarlo.";
        break;
        case EN: retMessage = "Touch and drag to the toilet, then drop to place it.";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getBuildDragErrorMessageDragToScreenCenter: Unknown language: " + lang);
        }
        return retMessage;
    }

    /**
     * Returns the two-line game-over message, split by "\n". Unlisted languages log and get the
     * English text.
     */
    public String getMatchEndYouLosePhrase() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "You lose :(\nBetter luck next time!";
        switch (lang) {
        case PT: retMessage = "Voc\u00ea perdeu :(\nSorte na pr\u00f3xima vez!";
        break;
        case ES: retMessage = "Perdiste :(\nMejor suerte la pr\u00f3xima vez!";
        break;
        case EN: retMessage = "You lose :(\nBetter luck next time!";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getMatchEndYouLosePhrase: Unknown language: " + lang);
        }
        return retMessage;
    }


    /**
     * Returns the game-over heading. Unlisted languages log "Unimplemented language" and get "Game
     * Over".
     */
    public String getMatchEndYouLoseTitle() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Game Over";
        switch (lang) {
        case PT: retMessage = "Fim de Jogo";
        break;
        case ES: retMessage = "Fin del juego";
        break;
        case EN: retMessage = "Game Over";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getMatchEndYouLoseTitle: Unimplemented language: " + lang);
        }
        return retMessage;
    }


    /**
     * Returns the toast shown after gems are obtained. Unlisted languages log and get the English
     * text.
     */
    public String getDiamondsPurchasedTextForToast() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Gems obtained!";
        switch (lang) {
        case PT: retMessage = "Gemas adquiridas!";
        break;
        case ES: retMessage = "Gemas ganadas!";
        break;
        case EN: retMessage = "Gems obtained!";
        break;
        default:
            Gdx.app.log(getClass().getName(), "getDiamondsPurchasedTextForToast: Unimplemented language: " + lang);
        }
        return retMessage;
    }

    /**
     * Builds the sign-in error for Google Games with the numeric code appended after the colon.
     * All five languages have cases and there is no default, so an unlisted value keeps the
     * English text without logging.
     */
    public String getGoogleGamesLoginError(int errorCode) {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Error signing in on Google Games: " +errorCode;
        switch (lang) {
        case FR: retMessage = "Erreur connexion sur Google Games: " +errorCode; break;
        case ES: retMessage = "Error de iniciar sesi\u00f3n en Google Games: " +errorCode; break;
        case EN: retMessage = "Error signing in on Google Games: " +errorCode; break;
        case DE: retMessage = "Fehler der Anmeldung auf Google Games: " +errorCode; break;
        case PT: retMessage = "Erro logando no Google Games: " +errorCode; break;
        }
        return retMessage;
    }

    /**
     * Returns the message for a failed perk purchase. PT, ES and EN get their own text, and any
     * language that matches no case logs and keeps the English default.
     */
    public String getBuyPerkFailedMessage() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Failed to buy item.";
        switch (lang) {
        case DE:
        case ES: retMessage = "Error al comprar el art\u00edculo."; break;
        case EN: retMessage = "Failed to buy item."; break;
        case PT: retMessage = "Falha ao comprar o item."; break;
        default:
            Gdx.app.log(getClass().getName(), "getBuyPerkFailedMessage: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Declared as CharSequence but always builds a String, which is a CharSequence, so callers
     * that need a String would have to convert. FR has its own loading word here, and other
     * unlisted languages log.
     */
    public CharSequence getSplashLoadingText() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Loading";
        switch (lang) {
        case PT: retMessage = "Carregando"; break;
        case FR: retMessage = "Chargement"; break;
        case ES: retMessage = "Cargando"; break;
        case EN: retMessage = "Loading"; break;
        default:
            Gdx.app.log(getClass().getName(), "getSplashLoadingText: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Returns the hint about holding the speed-up button. FR and DE assign the English default
     * explicitly, so they do not log. The EN case ends in a period and the default does not.
     */
    public String getAccelerateGameToastText() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Hold the button to speed up the game";
        switch (lang) {
        case PT: retMessage = "Segure o bot\u00e3o para acelerar o jogo."; break;
        case FR: retMessage = "Hold the button to speed up the game"; break;
        case DE: retMessage = "Hold the button to speed up the game"; break;
        case ES: retMessage = "Mant\u00e9n pulsado el bot\u00f3n para acelerar el juego."; break;
        case EN: retMessage = "Hold the button to speed up the game."; break;
        default:
            Gdx.app.log(getClass().getName(), "getAccelerateGameToastText: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Returns the singular lowercase word for a janitor. Languages other than PT, ES and EN log
     * and get "janitor".
     */
    public String getJanitorNameText() {
        UrinalLanguageType lang = urinalGame.langType;
        String retMessage = "janitor";
        switch (lang) {
        case PT: retMessage = "faxineiro"; break;
        case ES: retMessage = "conserje"; break;
        case EN: retMessage = "janitor"; break;
        default:
            Gdx.app.log(getClass().getName(), "getJanitorNameText: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }

    /**
     * Gives the lowercase tab label for the perk or gem shop screens. Any other screen type skips
     * both switches, logs, and returns an empty string.
     */
    public String getShopTabNameText(UrinalScreenType screenType) {
        UrinalLanguageType lang = urinalGame.langType;
        if (screenType == UrinalScreenType.SHOP_PERKS) {
            switch (lang) {
                case DE:
                // DE and FR break out of the switch instead of returning, so they skip the EN
                // label and reach the log with an empty result.
                case FR: break;
                case PT: return "regalias";
                case ES: return "beneficios";
                case EN:
                // EN shares the default label, so a language value not listed above still gets the
                // English tab name without logging.
                default: return "perks";
            }
        }
        else if (screenType == UrinalScreenType.SHOP_DIAMOND) {
            switch (lang) {
                case DE:
                case FR: break;
                case PT: return "gemas";
                case ES: return "gemas";
                case EN:
                default: return "gems";
            }
        }
        // Reached for any screen type other than the two shop tabs, and for DE or FR on those
        // tabs.
        Gdx.app.log(getClass().getName(), "getShopTabNameText: ERROR - screenType/lang not found: " + screenType + " / " + lang);
        return "";
    }


    /**
     * Returns the heading shown when the player runs out of lives. Only PT and ES override it, and
     * every other language quietly keeps the English default.
     */
    public String getBuyLifeContinueMatchTitle() {
        UrinalLanguageType lang = urinalGame.langType;
        String retMessage = "You're out of lives!";
        switch (lang) {
        case PT: retMessage = "Acabaram as suas vidas!"; break;
        case ES: retMessage = "No tienes m\u00e1s vidas!"; break;
        default: break;
        }
        return retMessage;
    }


    /**
     * Builds the offer text for continuing a match after losing all lives, from two flags saying
     * which ways to get a life are available.
     */
    public String getBuyLifeContinueMatchSubtitle(boolean canBuyLifeWithDiamond, boolean canGetLifeFromVideo) {
        UrinalLanguageType lang = urinalGame.langType;
        String retMessage = "You can get 1 extra life by buying it with Gems or watching a Video:";

        switch (lang) {
        case EN: {
            // The nested ternary checks both flags first, then the gem flag alone. If both are
            // false the result is still the video sentence, so a caller offering neither option
            // gets text about a video. The 200-gem price is fixed text, not a parameter.
            retMessage =
                canBuyLifeWithDiamond && canGetLifeFromVideo ?
                        "You can get 1 extra life by buying it for 200 Gems, or watching a Video:"
                        : canBuyLifeWithDiamond ?
                            "You can buy 1 extra life for 200 Gems:"
                            : "You can earn a free life by watching a Video:";
        }
        break;
        case PT: {
            // The Portuguese text follows the same three-way order as the English one, so the same
            // pair of flags picks the matching sentence in each language.
            retMessage =
                canBuyLifeWithDiamond && canGetLifeFromVideo ?
                        "Voc\u00ea pode conseguir 1 vida extra comprando por 200 Gemas, ou assistindo um V\u00eddeo:"
                        : canBuyLifeWithDiamond ?
                            "Voc\u00ea pode comprar 1 vida extra por 200 Gemas:"
                            : "Voc\u00ea pode conseguir 1 vida gr\u00e1tis assistindo um V\u00eddeo:";
        }
        break;
        case ES: {
            retMessage =
                canBuyLifeWithDiamond && canGetLifeFromVideo ?
                        "Puedes obtener 1 vida extra comprando 200 gemas, o mirando un v\u00eddeo:"
                        : canBuyLifeWithDiamond ?
                            "Puedes comprar una vida extra por 200 gemas:"
                            : "Puedes ganar una vida gratis mirando un v\u00eddeo:";
        }
        break;
        // Other languages keep the initial text, which mentions both options no matter what the
        // two flags say.
        default: break;
        }

        return retMessage;
    }


    /**
     * Returns the toast shown when a life is gained during a match. Unlisted languages log and get
     * the English text.
     */
    public String getLifeObtainedInGameText() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Yay! Life obtained!";
        switch (lang) {
        case PT: retMessage = "Aee! Vida obtida!"; break;
        case ES: retMessage = "Bien! Ganaste una vida!"; break;
        case EN: retMessage = "Yay! Life obtained!"; break;
        default:
            Gdx.app.log(getClass().getName(), "getLifeObtainedInGameText: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Returns the message shown when the player lacks the gems to buy a life. Unlisted languages
     * log and keep the English text.
     */
    public String getNotEnoughGemsToBuyLife() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Not enough Gems!";
        switch (lang) {
        case PT: retMessage = "Sem Gemas suficientes!"; break;
        case ES: retMessage = "No hay gemas suficientes!"; break;
        case EN: retMessage = "Not enough Gems!"; break;
        default:
            Gdx.app.log(getClass().getName(), "getNotEnoughGemsToBuyLife: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Returns the failure text for buying a life with gems. The Portuguese text differs in content
     * from the English one, and the English default covers unlisted languages after logging.
     */
    public String getFailedToBuyGemsToBuyLife() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "Failed to buy life for Gems :(";
        switch (lang) {
        case PT: retMessage = "Falha ao comprar Gemas :("; break;
        case ES: retMessage = "Error al comprar vida con gemas :("; break;
        case EN: retMessage = "Failed to buy life for Gems :("; break;
        default:
            Gdx.app.log(getClass().getName(), "getFailedToBuyGemsToBuyLife: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Returns the message shown when no reward video can be played. Unlisted languages log and get
     * the English text.
     */
    public String getNoVideoAvailableToShow() {
        UrinalLanguageType lang = urinalGame.langType;

        String retMessage = "No Videos available right now :(";
        switch (lang) {
        case PT: retMessage = "N\u00e3o h\u00e1 Videos no momento :("; break;
        case ES: retMessage = "No hay v\u00eddeos en este momento :("; break;
        case EN: retMessage = "No Videos available right now :("; break;
        default:
            Gdx.app.log(getClass().getName(), "getNoVideoAvailableToShow: Unimplemented language: " + lang);
            break;
        }
        return retMessage;
    }


    /**
     * Builds the title or body of the bonus-gems dialog shown after a match. The first match gets
     * special wording, and later matches embed matchNum. gems appears only in the bodies. Every
     * switch has a default that shares the EN text, so this method never logs and never returns
     * the empty starting value.
     */
    public String getBonusGemsDialogText(int matchNum, int gems, boolean isTitle) {
        UrinalLanguageType lang = urinalGame.langType;

        String msg = "";

        if (isTitle) {
            // matchNum 1 selects the first-match wording. Any other value, 0 or negative included,
            // takes the numbered form, so matchNum 3 gives "Match 3 Finished".
            if (matchNum == 1) {
                switch (lang) {
                case PT: msg = "Primeira Partida!"; break;
                case ES: msg = "Primera partida!"; break;
                case EN:
                default: msg = "First Match!"; break;
                }
            }
            else {
                switch (lang) {
                case PT: msg = "Partida "+matchNum+" Finalizada"; break;
                case ES: msg = "Partida "+matchNum+" Finalizada"; break;
                case EN:
                default: msg = "Match "+matchNum+" Finished"; break;
                }
            }
        }
        else {
            if (matchNum == 1) {
                switch (lang) {
                // The gem count is spliced into the body. With gems 50, the first-match body
                // offers 50 gems to spend in the shop.
                case PT: msg = "Parab\u00e9ns, voc\u00ea terminou sua primeira partida. Pegue "+gems+" gemas para comprar alguma coisa na loja."; break;
                case ES: msg = "Enhorabuena, has completado tu primera partida! Por favor, toma estas "+gems+" gemas para comprar algo en la tienda."; break;
                case EN:
                default: msg = "Congratulations on your first match! Please accept these "+gems+" Gems to buy something in the shop."; break;
                }
            }
            else {
                switch (lang) {
                // For later matches both numbers appear. matchNum 4 with gems 20 gives a
                // congratulation for match 4 that offers 20 gems.
                case PT: msg = "Parab\u00e9ns, voc\u00ea terminou sua partida "+matchNum+". Pegue "+gems+" gemas."; break;
                case ES: msg = "Felicitaciones, has completado tu partida "+matchNum+". Tome "+gems+" gemas."; break;
                case EN:
                default: msg = "Congratulations, you have completed your match "+matchNum+". Take "+gems+" gems."; break;
                }
            }
        }

        return msg;
    }


    /**
     * Returns the hint about touching a queue to send customers. Each listed language returns
     * directly from its case. Unlisted languages skip the switch and return a default English
     * sentence that says "single-click" rather than "single-touch".
     */
    public String getTutorialHintSendMijaoViaTouch() {
        UrinalLanguageType lang = urinalGame.langType;
        switch (lang) {
        case PT: return "Voc\u00ea pode tocar na fila do mict\u00f3rio pra enviar diretamente o mij\u00e3o l\u00e1!";
        case ES: return "Puedes hacer un clic en la fila del mingitorio para que los clientes vayan m\u00e1s r\u00e1pido!";
        case EN: return "You can also single-touch on the queue to send them faster!";
        default:
            break;
        }
        return "You can also single-click on the queue to send them faster!";
    }


    /**
     * Returns the two-line label next to the hint arrow, split by "\n". Unlisted languages fall
     * past the switch to a default that says "click" instead of "touch".
     */
    public String getHintArrowText() {
        UrinalLanguageType lang = urinalGame.langType;
        switch (lang) {
        case PT: return "toque na fila\ne o mijao ira";
        case ES: return "hacer clic en la cola\npara enviar al cliente";
        case EN: return "touch queue to\nsend customer";
        default:
            break;
        }
        return "click queue to\nsend customer";
    }


    /**
     * Returns the message for a urinal that cannot rotate where it stands. The default return
     * after the switch repeats the EN text exactly, so unlisted languages read the English
     * message.
     */
    public String getCantRotateUrinalBlocked() {
        UrinalLanguageType lang = urinalGame.langType;
        switch (lang) {
        case PT: return "N\u00e3o foi poss\u00edvel girar o mict\u00f3rio na posi\u00e7\u00e3o atual. Tente mover primeiro.";
        case ES: return "No es posible girar el mingitorio en su posici\u00f3n actual. Primero trata de moverlo.";
        case EN: return "Couldn't rotate Urinal on the current location. Try to move it first.";
        default:
            break;
        }
        return "Couldn't rotate Urinal on the current location. Try to move it first.";
    }


    /**
     * Returns the label on the wall-expansion control. PT and ES share a word, and any other
     * language gets "expand".
     */
    public String getWallExpandText() {
        UrinalLanguageType lang = urinalGame.langType;
        switch (lang) {
        case PT: return "expandir";
        case ES: return "expandir";
        case EN: return "expand";
        default:
            break;
        }
        return "expand";
    }


    /**
     * Returns a fixed English message and, unlike every other method here, never reads langType.
     */
    public String getMatchEndPanelFailedToSaveScreenshot() {
        return "Failed to save screenshot!";
    }

}
