/*
 * Decides whether a card may activate an effect in the current battle state, and builds the lists
 * of cards a player could activate or chain. The entry points (isCanFadong,
 * canActiveWithCondition, canFadongWithCondition and the special-case checkers) first filter by
 * card type, zone, position, turn and phase. They then call canFadongWithCard, which runs
 * checkFadongCondition over the card's effects. For each effect, judgeCondition applies an ordered
 * series of filters and then checkConditionList, which evaluates the effect's conditions through
 * checkEffectCondition and getEffectTargets. The checks write results back into shared objects:
 * the Card2 condition indices, trigger action and targetList, and the CardEffect selectedTargets
 * and changhe. The static debugLog flag is also shared across all calls.
 */
package com.net;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.game.Battle;
import com.game.Card2;
import com.game.Player;
import com.game.PlusValue;
import com.util.Logger;
import com.net.action.CardAction;
import com.net.server.AttackState;
import com.net.server.Liucheng_liansuo;
import com.net.server.ServerLogic;
import com.net.server.SpicPosition;
import com.dalvivia.AdConfig;

import java.util.ArrayList;

/**
 * Most checks are static and take the Battle explicitly; an instance is needed only for the list
 * builders near the end, which read the battle field given to the constructor.
 */
public class CardEngine_Condition {

    /**
     * Static, so one flag serves every caller. canFadongWithCard sets it for each card it checks,
     * true only for card number 686. checkFadongCondition switches it off when its effect loop
     * ends, so verbose logging normally covers a single card check.
     */
    public static boolean debugLog = false;
    /**
     * Read by the instance list builders (getActiveCardList, getPlayerActiveCards,
     * getActiveCardsAbove, getCanActiveInList, hasActiveTarget) for the field, the current player
     * and the player lookups.
     */
    public Battle battle;

    public CardEngine_Condition(Battle bb) {
        battle = bb;
    }

    /**
     * Fixed set of condition type codes. checkConditionList combines this with con.value1 to pick
     * a count-only shortcut instead of building a target list.
     */
    public static boolean isPositiveCondition(int c) {
        switch (c) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 8:
            case 11:
            case 14:
            case 16:
            case 18:
            case 22:
            case 23:
            case 24:
            case 28:
            case 31:
            case 32:
            case 34:
            case 35:
            case 39:
            case 40:
            case 43:
            case 44:
            case 45:
            case 51:
            case 54:
            case 55:
            case 56:
            case 57:
                return true;
            default:
                return false;
        }
    }

    /**
     * Level thresholds: below 5 gives 0, 5 to 6 gives 1, 7 and up gives 2. For example, level 6
     * gives 1. These are the same thresholds at which hasEnoughTargets asks for one or two tribute
     * cards.
     */
    public static int getCostTier(Card2 c) {
        if (c.getLevel() < 5) {
            return 0;
        } else if (c.getLevel() < 7) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Tries each action in order and stops at the first that lets the card activate. It returns
     * the card's conditionIndex, which that successful non-important check has just written; it is
     * 1-based, or 1 for the type 9 shortcut. It returns -1 when the list is empty or nothing
     * passes, and in that case conditionIndex is left as it was.
     */
    public static int findConditionIndex(Battle b, Card2 c, ArrayList infoList) {
        for (CardAction info : (ArrayList<CardAction>) infoList) {
            boolean iscan = canActiveWithCondition(b, c, info);
            if (iscan) {
                Logger.d("cclient",
                        "getCanFanzhuanID "
                                + c.name
                                + " condition"
                                + info.type
                                + " condition_zi="
                                + info.subType
                                + "  ,iscan="
                                + iscan);
                return c.conditionIndex;
            }
        }
        return -1;
    }

    /**
     * Type-specific pre-check for one condition. beBreak makes checkConditionList reject the
     * effect, beContinue skips the target counting for this condition, and beok (also reached by
     * every case that only breaks out of the switch) lets the caller go on to the counting step.
     */
    private static ConditionResult checkEffectCondition(Battle b, CardEffect e, Player p, Card2 c, EffectCondition con, boolean isMost) {
        switch (con.type) {
            case 31: {
                if (checkTargetSpic(con, c, b, e, isMost)) {
                    return ConditionResult.beok;
                } else {
                    return ConditionResult.beBreak;
                }
            }
            // Two checks must both pass. checkTargetSpic counts monsters on the side chosen by
            // targetSide, and a second count is then taken on the checked player p whenever
            // amount.min is positive.
            case EffectCondition.T_ATK_DEF: {
                if (checkTargetSpic(con, c, b, e, isMost)) {
                    if (con.amount.min > 0 && p.getMonsterCount() < con.amount.min) {
                        return ConditionResult.beBreak;
                    } else {
                        return ConditionResult.beok;
                    }
                } else {
                    return ConditionResult.beBreak;
                }
            }
            // Status 131 with value 1 always blocks; value 0 blocks only when value3 is 5.
            case 34:
                if (p.hasStatusValue(131, 1)) {
                    return ConditionResult.beBreak;
                } else if (con.value3 == 5 && p.hasStatusValue(131, 0)) {
                    return ConditionResult.beBreak;
                }
                break;
            // With value2 28 the player needs at least one monster. A monster card (type 1) is
            // rejected once the field count reaches 5.
            case 8:
                if (con.value2 == 28 && p.getMonsterCount() == 0) {
                    return ConditionResult.beBreak;
                }
                if (c.getCardType() == 1 && p.getFieldCount() >= 5) {
                    return ConditionResult.beBreak;
                }
                break;
            // Stores the result of AttackState.getChanghe on the effect and skips the counting
            // step. When this runs under checkFadongCondition, the stored value is later
            // overwritten when that method restores or commits changhe.
            case 52: {
                e.changhe = AttackState.getChanghe(e, con);
                return ConditionResult.beContinue;
            }
            // Summoning check. The player must be able to summon and must not have status 128, and
            // a hand card with card number value1 must exist. The level sum of the whole hand plus
            // all monster summon materials, minus that target's own level, must reach value2.
            // Example: the target has level 6, the hand levels are 6, 4 and 3, and the materials
            // add a level 2 monster, so star is 15. Then 15 - 6 = 9, which passes for value2 8 and
            // breaks for value2 10.
            case 37:
                if (!p.canSummon()) {
                    return ConditionResult.beBreak;
                } else if (p.hasStatus(128)) {
                    return ConditionResult.beBreak;
                } else {
                    int targetstar = 0;
                    ArrayList hand = p.getHandCards();
                    int star = 0;
                    int value2 = con.value2;
                    boolean targetOk = false;
                    for (Card2 c1 : (ArrayList<Card2>) hand) {
                        if (c1.getCardNo() == con.value1) {
                            targetstar = c1.getLevel();
                            targetOk = true;
                            break;
                        }
                    }
                    // The hand sum includes the target card itself, which is why targetstar is
                    // subtracted before comparing.
                    if (targetOk) {
                        for (Card2 c1 : (ArrayList<Card2>) hand) {
                            star += c1.getLevel();
                        }
                        for (Card2 c1 : b.getSummonMaterials(p, null, true)) {
                            if (c1.getCardType() == 1) {
                                star += c1.getLevel();
                            }
                        }
                        if (value2 > (star - targetstar)) {
                            return ConditionResult.beBreak;
                        }
                    }

                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn yishiZhaohuan  targetOk =" + targetOk + " value1=" + con.value1 + ",targetstar=" + targetstar + ",star=" + star + ",value2=" + value2);
                    }
                    // When the named card is not in the hand, the level test is skipped and the
                    // effect is rejected here instead.
                    if (targetOk == false) {
                        return ConditionResult.beBreak;
                    }
                }

                break;
            // value1 0 checks the opponent of the card's owner (players are indexed 0 and 1, so 1
            // - owner is the other one); any other value checks p. Either way, an empty monster
            // zone rejects the effect.
            case 43: {
                if (con.value1 == 0) {
                    int index = 1 - c.getOwner();
                    Player opponent = b.getPlayer(index);
                    if (opponent.getMonsterCount() == 0) {
                        return ConditionResult.beBreak;
                    }
                } else {
                    if (p.getMonsterCount() == 0) {
                        return ConditionResult.beBreak;
                    }
                }
            }
            break;
            case 28:
                if (p.hasStatus(128)) {
                    return ConditionResult.beBreak;
                }
                break;
            // Counts cards of the card's owner, or of p's opponent when value1 is 2. value3 0
            // counts monsters and value3 1 counts magic/trap cards. Reaching value2 returns
            // beContinue, so no target list is built; falling short rejects the effect. Any other
            // value3 falls through to beok.
            case 53: {
                Player countedPlayer = c.getOwnerPlayer();
                if (con.value1 == 2) {
                    countedPlayer = b.getPlayer(1 - p.getId());
                }
                if (con.value3 == 0) {
                    if (countedPlayer.getMonsterCount() >= con.value2) {
                        return ConditionResult.beContinue;
                    } else {
                        return ConditionResult.beBreak;
                    }
                } else if (con.value3 == 1) {
                    if (countedPlayer.getMagicTrapCount() >= con.value2) {
                        return ConditionResult.beContinue;
                    } else {
                        return ConditionResult.beBreak;
                    }
                }
                break;
            }
            // Only conditions aimed at targetSide 2 are blocked by status 114.
            case 14:
                if (con.targetSide == 2) {
                    if (p.hasStatus(114)) {
                        return ConditionResult.beBreak;
                    }
                }
                break;
            // Summoning must be possible. For targetSide 1, status 131 with value 1 also blocks.
            case 15:
                if (!p.canSummon()) {
                    return ConditionResult.beBreak;
                } else if (con.targetSide == 1) {
                    if (p.hasStatusValue(131, 1)) {
                        return ConditionResult.beBreak;
                    }
                }
                break;
            // The battle's current level plus value1 may not pass 10. For example, 8 + 2 = 10
            // passes, while 8 + 3 = 11 rejects.
            case 3: {
                int levelpre = b.getCurrentLevel();
                if (levelpre + con.value1 > 10) {
                    return ConditionResult.beBreak;
                }
            }
            break;
            default:
                break;
        }
        return ConditionResult.beok;
    }

    /**
     * Filters one effect for checkFadongCondition, in a fixed order, stopping at the first
     * failure. Nearly every mismatch returns beContinue, so the caller moves on to the card's next
     * effect. beBreak, which rejects the whole card, comes only from the magic type 5 rule below.
     * beok means this effect is the one that activates. The isMostImportant parameter receives the
     * reinforce flag from checkFadongCondition.
     */
    private static ConditionResult judgeCondition(Battle battle, CardAction info, Player p, int zhudongID, Card2 c, Card2 magicCard, CardEffect e, int conditionCount, int magicDongzuo, int magicDongzuo_zi, boolean isMostImportant) {
        // A player with status 119 cannot use trap cards (type 3) through non-important effects.
        if (p.hasStatus(119) && c.getCardType() == 3 && e.important == false) {
            if (debugLog) {
                Logger.d("cclient", "judgeFaDongEvn ," + "card=" + c.name + "\u9677\u9631\u5361\u4e0d\u80fd\u53d1\u52a8");
            }
            return ConditionResult.beContinue;
        } else if (c.getCardType() == 1 && c.getZone() == 3 && e.repeatable == false && c.isActivating == true) {
            if (debugLog) {
                Logger.d("cclient", "judgeFaDongEvn ," + "card=" + c.name + "\u4e0d\u80fd\u591a\u6b21\u53d1\u52a8\u7684\u602a\u517d\u5361\u6b63\u5728\u53d1\u52a8\uff0c\u4e0d\u7b26");
            }
            return ConditionResult.beContinue;
        } else {
            if (debugLog) {
                Logger.d("cclient", "judgeFaDongEvn \u68c0\u67e5condition  card=" + c.name + "  ,con.zi=" + e.subType + " ,con.changhe=" + e.type);
            }
            // Under status 106, a magic type 5 card may use only effects of type 1 or 32. Any
            // other effect stops the whole card, not just this effect.
            if (c.getMagicType() == 5 && p.hasStatus(106) == true && e.type != 1 && e.type != 32) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn ," + "card=" + c.name + "\u88c5\u5907\u9b54\u6cd5\u5361\u7684\u975e\u88c5\u5907\u6548\u679c\u4e0d\u80fd\u53d1\u52a8");
                }
                return ConditionResult.beBreak;
            } else if (e.important != isMostImportant) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u4ed8\u51fa\u7834\u574f\u6761\u4ef6\u4e0d\u7b26\u5408");
                }
                return ConditionResult.beContinue;
            } else if (e.closed == true) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u6548\u679c\u8fd8\u662f\u5173\u95ed\u5f62\u5f0f");
                }
                return ConditionResult.beContinue;
            } else if (c.getMagicType() == 9 && conditionCount == 1) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u73af\u5883\u9b54\u6cd5\u5361\u7b2c\u4e00\u4e2a\u4e0d\u7528\u5224\u65ad\uff0c\u5168\u90e8\u7528\u4e8e\u73af\u5883");
                }
                return ConditionResult.beContinue;
            } else if (e.passiveActivated == true) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u88ab\u52a8\u6548\u679c\u5df2\u7ecf\u53d1\u52a8\u4e86");
                }
                return ConditionResult.beContinue;
            } else if (magicDongzuo != 0 && e.type != magicDongzuo) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn condition \u4e0d\u7b26 card  " + e.type + " ,changhe=" + magicDongzuo);
                }
                return ConditionResult.beContinue;
            } else {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn \u5224\u65ad\u662f\u5426\u662f\u4f24\u5224\u9636\u6bb5 isAttackResulting=" + AttackState.isAttackResulting + " isChangeAtkDefCondition=" + e.isChangeAtkDefCondition());
                }
                // while an attack is being resolved only card 723 or atk/def-changing effects may activate
                if (info.type == 2 && info.subType == 0 && AttackState.isAttackResulting
                        && c.getCardNo() != 723 && !e.isChangeAtkDefCondition()) {
                    return ConditionResult.beContinue;
                }

                // Subtypes must match, with one exception: action subtype 29 is accepted for an
                // effect subtype of 0, but only when the effect changes attack or defense. For
                // example, action 29 with effect subtype 0 and an atk/def change goes on, while
                // action 29 with effect subtype 5 is skipped.
                if (magicDongzuo_zi != e.subType) {
                    if (magicDongzuo_zi != 29 || e.subType != 0) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn conditionid_zi \u4e0d\u7b26 card =" + e.subType + "changhe_zi=" + magicDongzuo_zi);
                        }
                        return ConditionResult.beContinue;
                    }
                    if (!e.isChangeAtkDefCondition()) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn conditionid_zi \u4e0d\u7b26 \u88ab\u653b\u51fb\u65f6\uff0c\u5361\u724c\u6709\u975e\u52a0\u51cf\u653b\u9632\u7684\u6548\u679c");
                        }
                        return ConditionResult.beContinue;
                    }
                }
                // benka 1 requires the triggering card to be this card, benka 2 requires a
                // different card, and benka 3 requires c.isFacing(magicCard). Any positive benka
                // needs a triggering card. Values above 3 pass once a card is present.
                if (e.benka > 0) {
                    if (magicCard == null) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn \u662f\u5426\u662f\u672c\u5361 \u4e0d\u7b26 \uff0cisBenka>1 \u4f46\u662fmagicCard==null");
                        }
                        return ConditionResult.beContinue;
                    } else {
                        if (e.benka == 1) {
                            if (magicCard != c) {
                                if (debugLog) {
                                    Logger.d("cclient", "judgeFaDongEvn \u662f\u5426\u662f\u672c\u5361 \u4e0d\u7b26 \uff0cisbenka=1");
                                }
                                return ConditionResult.beContinue;
                            }
                        } else if (e.benka == 2) {
                            if (magicCard == c) {
                                if (debugLog) {
                                    Logger.d("cclient", "judgeFaDongEvn \u662f\u5426\u662f\u672c\u5361 \u4e0d\u7b26 \uff0cisbenka=2");
                                }
                                return ConditionResult.beContinue;
                            }
                        } else if (e.benka == 3) {
                            if (c.isFacing(magicCard) == false) {
                                if (debugLog) {
                                    Logger.d("cclient", "judgeFaDongEvn \u662f\u5426\u662f\u672c\u5361 \u4e0d\u7b26 \uff0cisbenka=3");
                                }
                                return ConditionResult.beContinue;
                            }
                        }
                    }
                }

                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn \u68c0\u67e5\u662f\u5426\u662f\u672c\u5361\u7b26\u5408");
                }

                if (judgeLiucheng(battle, c, e) == false) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn \u5224\u65ad\u6d41\u7a0b \u4e0d\u7b26\u5408  ");
                    }
                    return ConditionResult.beContinue;
                }

                if (checkConditionSide(battle, c, e) == false) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn \u5224\u65ad\u672c\u65b9\u5bf9\u65b9\u6d41\u7a0b \u4e0d\u7b26\u5408  ");
                    }
                    return ConditionResult.beContinue;
                }
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn \u6d41\u7a0b\u65b9 \u7b26\u5408  ");
                }

                if (checkPlayerSpicCondition(p, e, c, battle) == false) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn \u5224\u65ad\u662f\u5426\u6ee1\u8db3\u4ed8\u51fa\u6761\u4ef6 \u4e0d\u7b26\u5408  ");
                    }
                    return ConditionResult.beContinue;
                }
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u5224\u65ad\u4ed8\u51fa \u7b26\u5408 fuchu=" + e.cost + ",fuchuNum=" + e.costNum);
                }

                if (e.specialCondition > 0) {
                    // The special condition is judged for the player identified by zhudongID,
                    // which can differ from p, the card's owner.
                    Player activePlayer = battle.getPlayer(zhudongID);
                    if (judgeSpicCondition(battle, e.specialCondition, activePlayer, c) == false) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn   \u9700\u8981\u6ee1\u8db3\u7684\u7279\u6b8a\u6761\u4ef6 \u4e0d\u7b26\u5408");
                        }
                        return ConditionResult.beContinue;
                    }
                }

                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn \u9700\u8981\u6ee1\u8db3\u7684\u7279\u6b8a\u6761\u4ef6 \u7b26\u5408");
                }

                if (checkSpicCondition(c, e) == false) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn \u672c\u5361\u9700\u8981\u6ee1\u8db3\u7684\u6761\u4ef6  \u4e0d\u7b26\u5408  " + c.getPosition());
                    }
                    return ConditionResult.beContinue;
                }

                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn \u672c\u5361\u9700\u8981\u6ee1\u8db3\u7684\u6761\u4ef6 \u7b26\u5408");
                }

                // The activation filter compares this card with the triggering card at that card's
                // place, so a filter that is needed fails when there is no triggering card.
                if (e.activateFilter.isNeeded() == true) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn  card=  isNeedToJudge  Magiccard=" + magicCard);
                    }
                    if (magicCard == null) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn  \u53d1\u52a8\u5361\u9700\u8981\u6ee1\u8db3\u7684\u6761\u4ef6 \u4e0d\u7b26\u5408 Magiccard==null");
                        }
                        return ConditionResult.beContinue;
                    }

                    if (e.activateFilter.matches(c, magicCard.place, magicCard, e, null) == false) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn  \u53d1\u52a8\u5361\u9700\u8981\u6ee1\u8db3\u7684\u6761\u4ef6 \u4e0d\u7b26\u5408 !fadongok");
                        }
                        return ConditionResult.beContinue;
                    }
                }

                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u53d1\u52a8\u5361\u9700\u8981\u6ee1\u8db3\u7684\u6761\u4ef6 \u7b26\u5408");
                }
                boolean iscontinue = false;
                // Runs as a probe: isFadong false means only conditions marked alwaysCheck are
                // evaluated, and it starts from the first condition. The triggering card and
                // changhe are passed for the value2 exclusions.
                iscontinue = checkConditionList(battle, e, p, c, true, false, 0, magicCard, info.changhe);
                // The probe may have stored a target list in selectedTargets. Clearing it means a
                // later getEffectTargets call sees no prior selection and does not treat these
                // probe results as sources.
                e.selectedTargets.clear();
                if (iscontinue == false) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn \u76ee\u6807\u5361\u9700\u8981\u6ee1\u8db3\u6761\u4ef6 \u4e0d\u7b26\u5408");
                    }
                    return ConditionResult.beContinue;
                }
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn \u76ee\u6807\u5361\u9700\u8981\u6ee1\u8db3\u6761\u4ef6 \u7b26\u5408");
                }
                return ConditionResult.beok;
            }
        }
    }

    /**
     * Decides whether a condition counts as the last one. That is true when it is the final
     * condition, when the previous condition's amount kind is 7, or when every later condition is
     * a target-effect type. For example, with types [21, 38, 49] index 0 is last, but with [21, 5]
     * it is not last.
     */
    public static SpicPosition getSpicPosition(CardEffect e, EffectCondition con) {
        if (con.index >= (e.conditions.size() - 1)) {
            return SpicPosition.spicLast;
        } else {
            if (con.index > 0 && e.conditions.get(con.index - 1).amount.kind == 7) {
                return SpicPosition.spicLast;
            }
            for (int j = con.index + 1; j < e.conditions.size(); j++) {
                EffectCondition later = e.conditions.get(j);
                if (!isTargetEffectType(later.type)) {
                    return SpicPosition.spicNotLast;
                }
            }
            return SpicPosition.spicLast;
        }
    }

    /**
     * Cards in the owner's magic zone that pass the effect's cost filter, with the mix card as the
     * reference card. checkPlayerSpicCondition counts them for cost 11.
     */
    public static ArrayList getMagicTargetList(Card2 mixCard, Battle b, CardEffect e) {
        ArrayList fitList = new ArrayList();
        ArrayList slist = b.getMagicZoneCards(false, mixCard.getOwnerPlayer());
        for (Card2 c : (ArrayList<Card2>) slist) {
            if (e.costFilter.matches(mixCard, c.place, c, e, null)) {
                fitList.add(c);
            }
        }
        return fitList;
    }

    /**
     * Builds the candidate targets for one condition. Without a source check, candidates are
     * matched against the effect's source card. With a source check and no selection yet,
     * candidates are gathered only for scope 12, and other scopes yield an empty list. With a
     * selection, each selected card acts as a source, so one candidate can be added once per
     * source it matches.
     */
    public static ArrayList getEffectTargets(Card2 owner, Battle b, CardEffect e, EffectCondition con, boolean isMost) {
        ArrayList list = new ArrayList();
        ArrayList cardList;
        if (con.hasSourceCheck()) {
            if (debugLog) {
                Logger.d("cclient", "judgeFaDongEvn  \u542b\u6709\u9488\u5bf9\u4e8e\u76ee\u6807\u5361\u7684\u5224\u65ad");
            }
            ArrayList ignoreList = new ArrayList();
            if (e.selectedTargets == null || e.selectedTargets.size() == 0) {
                if (con.scope == 12) {
                    cardList = getEffectSourceCards(owner, b, e, con, isMost);
                    for (Card2 c1 : (ArrayList<Card2>) cardList) {
                        // && binds tighter than ||, so the targetability test applies to T_TARGET
                        // conditions with value3 1 and to every type 31 condition.
                        if (con.type == EffectCondition.T_TARGET && con.value3 == 1 || con.type == 31) {
                            if (!b.getController(c1).canTarget(c1)) {
                                continue;
                            }
                        }
                        if (!con.matches(owner, c1.place, c1, owner.place, e, null)) {
                            continue;
                        }
                        Logger.d("cclient", "  ok card  =" + c1.getId());
                        list.add(c1);
                    }
                }

            } else {
                for (Card2 source : (ArrayList<Card2>) e.selectedTargets) {
                    boolean isok = false;
                    cardList = getEffectSourceCards(owner, b, e, con, isMost);
                    for (Card2 c1 : (ArrayList<Card2>) cardList) {
                        if (con.type == EffectCondition.T_TARGET && con.value3 == 1 || con.type == 31) {
                            // This path also drops untargetable cards, which the scope 12 path
                            // above does not.
                            if (!b.getController(c1).canTarget(c1) || c1.isUntargetable()) {
                                continue;
                            }
                        }

                        if (con.matches(source, c1.place, c1, source.place, e, null)) {
                            Logger.d("cclient", "  ok card  =" + c1.getId());
                            isok = true;
                            list.add(c1);
                        }
                    }
                    if (!isok) {
                        ignoreList.add(source);
                    }
                }
            }

            // Sources that matched no candidate are dropped from the selection after the loop;
            // removing them while iterating selectedTargets would throw
            // ConcurrentModificationException.
            for (Card2 c : (ArrayList<Card2>) ignoreList) {
                e.selectedTargets.remove(c);
            }
        } else {
            cardList = getEffectSourceCards(owner, b, e, con, isMost);
            for (Card2 c : (ArrayList<Card2>) cardList) {
                if (con.type == EffectCondition.T_TARGET && con.value3 == 1 || con.type == 31) {
                    if (!b.getController(c).canTarget(c)) {
                        continue;
                    }
                }
                if (con.matches(e.sourceCard, c.place, c, e, e.getContext())) {
                    boolean add = true;
                    // An extra side filter, used only when AdConfig is enabled, for the first
                    // condition of a T_TARGET effect with side flags, and only when the owner is
                    // player 1. Bit 1 keeps only player 1's cards; otherwise bit 2 keeps only the
                    // other player's cards. With flags 3, bit 1 wins.
                    if (AdConfig.enabled && e.sideFlags > 0 && con.index == 0 && con.type == EffectCondition.T_TARGET) {
                        if (owner.getOwner() == 1) {
                            if ((e.sideFlags & 1) != 0) {
                                if (c.getOwner() != 1) {
                                    add = false;
                                }
                            } else if ((e.sideFlags & 2) != 0) {
                                if (c.getOwner() == 1) {
                                    add = false;
                                }
                            }
                        }
                    }
                    if (add) {
                        list.add(c);
                    }
                }
            }
        }


        // ArrayList.remove(Object) drops only the first occurrence of the owner.
        if (con.excludeSelf) {
            list.remove(owner);
        }
        return list;
    }

    /**
     * Unlike getEffectTargets, no targetability filtering is applied. Candidates are all of
     * b.getTargets for the owner's player that match the condition against the owner.
     */
    public static ArrayList getEffectCardList(Card2 owner, Battle b, EffectCondition con, CardEffect e) {
        ArrayList list = new ArrayList();
        ArrayList temp_zonelist = b.getTargets(owner.getOwnerPlayer(), true);
        for (Card2 c : (ArrayList<Card2>) temp_zonelist) {
            if (con.matches(owner, c.place, c, e, null)) {
                list.add(c);
            }
        }

        if (con.excludeSelf) {
            list.remove(owner);
        }
        return list;
    }

    /**
     * No effect is passed to getEffectSourceCards, so neither the selectedTargets source nor the
     * effect type 1 source applies. Candidates come from getTargets, or from the owner's
     * recentCards for type 32/58 conditions with value1 6.
     */
    public static ArrayList getEffectTargetList(Card2 owner, Battle b, EffectCondition con, boolean isMost) {
        ArrayList list = new ArrayList();
        ArrayList cardList = getEffectSourceCards(owner, b, null, con, false);
        for (Card2 c : (ArrayList<Card2>) cardList) {
            if (con.type == EffectCondition.T_TARGET && con.value3 == 1 || con.type == 31) {
                if (!b.getController(c).canTarget(c) || c.isUntargetable()) {
                    continue;
                }
            }
            if (con.matches(owner, c.place, c, null, null)) {
                list.add(c);
            }
        }

        if (con.excludeSelf) {
            list.remove(owner);
        }
        return list;
    }

    /**
     * Keeps the player's mix cards whose element list can currently be covered by materials, as
     * decided by judgeOneMixCanFadong.
     */
    public static ArrayList getCanMixCards(Battle b, Player p) {
        ArrayList list = new ArrayList();
        Logger.d("cclient", "getCanMixCard  cardInMix=" + p.mixCards.size());
        for (Card2 c : p.mixCards) {
            if (judgeOneMixCanFadong(b, c)) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * mode 1 needs equal sides and mode 2 needs different sides; any other mode matches. For
     * example, matchesSide(0, 1, 2) is true and matchesSide(0, 1, 1) is false.
     */
    public static boolean matchesSide(int side, int otherSide, int mode) {
        if (mode == 1) {
            return side == otherSide;
        }
        if (mode == 2) {
            return side != otherSide;
        }
        return true;
    }

    /**
     * The turn gate applies only when the phase rule is own-turn-only, the effect side is 0, the
     * card is a monster and the effect type is 2. In that case isActiveSide must hold, or the
     * result is false. In every case the current phase must also be allowed by the effect's phase
     * rule.
     */
    public static boolean judgeLiucheng(Battle b, Card2 c, CardEffect e) {
        boolean canLiucheng = false;
        int currentLiucheng = b.getPhase();
        if (!e.phaseRule.isOwnTurnOnly() || e.side != 0 || c.getCardType() != 1 || e.type != 2
                || isActiveSide(b, c, b.getPlayer(c.getOwner()))) {
            if (!e.phaseRule.allows(currentLiucheng)) {
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn liucheng \u4e0d\u7b26 currentLiucheng =" + currentLiucheng);
                }
            } else {
                canLiucheng = true;
            }
        }
        return canLiucheng;
    }

    /**
     * Magic cards of type 6 pass regardless of turn. Other magic cards and monsters need their
     * player to be the current player in phase 5 or 7. Card types other than magic and monster
     * always pass.
     */
    static boolean isActiveSide(Battle b, Card2 card, Player p) {
        boolean canactive = true;
        if (card.getCardType() == 2) {
            if (card.getMagicType() == 6) {

            } else {
                if (b.getCurrentPlayer().getId() != p.getId()
                        || (b.getPhase() != 5 && b.getPhase() != 7)) {
                    canactive = false;
                }
            }
        } else if (card.getCardType() == 1) {
            if (b.getCurrentPlayer().getId() != p.getId()
                    || (b.getPhase() != 5 && b.getPhase() != 7)) {
                canactive = false;
            }
        }
        return canactive;
    }

    /**
     * True only for zhudongID's own turn in phase 5 or 7.
     */
    static boolean isBattleStateMatch(Battle b, int zhudongID) {
        return b.getCurrentPlayer().getId() == zhudongID
                && (b.getPhase() == 5 || b.getPhase() == 7);
    }

    /**
     * Picks the card owner's side, or the opponent's side for targetSide 2. The check fails when
     * that player carries plus value 104, except for a T_ATK_DEF condition with value2 10004 whose
     * plus value comes from card number 590. Then the monster count must reach amount.min when it
     * is positive. ifFaluoyaoqiu adds one to the count. Example: min 2 with one monster fails,
     * unless the important monster effect has type 27 and subtype 12, which makes the count 2.
     */
    public static boolean checkTargetSpic(EffectCondition con, Card2 c, Battle b, CardEffect e, boolean isMost) {
        int active = c.getOwner();
        int zID = active;
        if (con.targetSide == 2) {
            zID = 1 - active;
        }
        Player p = b.getPlayer(zID);
        PlusValue pv = p.getPlusValue(104);
        if (pv == null || (con.type == EffectCondition.T_ATK_DEF && con.value2 == 10004
                && pv.template.getCardNo() == 590)) {
            boolean ifFaluoyaoqiu = false;
            if (isMost && c.getCardType() == 1 && e.type == 27
                    && e.subType == 12) {
                ifFaluoyaoqiu = true;
            }
            int minlevel = con.amount.min;

            if (minlevel > 0) {
                if ((p.getMonsterCount() + (ifFaluoyaoqiu ? 1 : 0)) < minlevel) {
                    return false;
                }
            }
            if (debugLog) {
                Logger.d("cclient", "judgeFaDongEvn \u76ee\u6807spic\u5224\u65ad 333");
            }
            return true;
        }
        return false;
    }

    /**
     * The card must pass its own effect's self filter at its current place.
     */
    public static boolean checkSpicCondition(Card2 c, CardEffect e) {
        if (!e.selfFilter.matches(c, c.place, c, e, null)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Special condition codes, judged for player p; any unknown code is false. Code 2 needs the
     * opponent's rank at least two above p's rank, for example 3 against 1. Code 6 needs a life
     * gap of at least 8000 in either direction. Code 11 compares the deck size with the draw
     * count, less one if c is still in the hand: a deck of 2, a draw count of 3 and c in hand
     * gives 2 >= 2, which is true.
     */
    public static boolean judgeSpicCondition(Battle b, int type, Player p, Card2 c) {
        switch (type) {
            case 1: {
                ArrayList pcard = getCanMixCards(b, p);
                Logger.d("cclient", "judgeSpicCondition  targetCard=" + pcard.size());
                if (pcard.size() > 0) {
                    return true;
                }
            }
            break;
            case 2: {
                int myrank = p.getRank(0);
                int oppRank = b.getOpponent(p).getRank(0);
                if (oppRank >= (myrank + 2)) {
                    return true;
                }
            }
            break;
            case 3: {
                if (p.getRank(0) == 1) {
                    return true;
                }
            }
            break;
            case 4: {
                if (b.getOpponent(p).getLife() <= 3000) {
                    return true;
                }
            }
            break;
            case 5: {
                if (p.handEmpty == false) {
                    return true;
                }
            }
            break;
            case 6: {
                Player first = b.getPlayer(0);
                Player second = b.getPlayer(1);
                if ((first.getLife() - second.getLife()) >= 8000
                        || (second.getLife() - first.getLife()) >= 8000) {
                    return true;
                }
            }
            break;
            case 8: {
                if (p.handCount == 0) {
                    return true;
                }
            }
            break;
            case 9: {
                int mymanasize = p.getMana();
                Player opposite = b.getOpponent(p);
                int opmanasize = opposite.getMana();
                if (mymanasize >= opmanasize) {
                    return true;
                }
            }
            break;
            case 10: {
                int oppLife = b.getOpponent(p).getLife();
                if (oppLife > 3000) {
                    return true;
                }
            }
            break;
            case 11: {
                int cardcount = p.deck.size();
                int choucount = p.getDrawCount();
                if (p.getHandCards().contains(c)) {
                    choucount = choucount - 1;
                }
                Logger.d("cclient", "judgeSpicCondition 11  num_cardzu=" + cardcount + ",num_chouka=" + choucount);
                if (cardcount >= choucount) {
                    return true;
                }
            }
            break;
            case 12: {
                if (c.playedRecently == false) {
                    return true;
                }
            }
            break;
            default:
                break;
        }

        return false;
    }

    /**
     * Checks one card against one action, trying the card's effects in order. The first effect
     * that judgeCondition accepts wins: its 1-based position is stored as importantConditionIndex
     * when isMostImportant, otherwise as conditionIndex, and the action's trigger card and value
     * are copied into the matching card action. A beBreak from any effect ends the check with
     * false.
     */
    public static boolean checkFadongCondition(Battle b, int zhudongID, CardAction info, Card2 c, boolean isMostImportant, boolean reinforce) {
        int magicDongzuo = info.type;
        int magicDongzuo_zi = info.subType;
        Card2 magicCard = info.card;
        if (c == null) {
            return false;
        } else {
            Player p = b.getOwnerOf(c);
            // Status 105 blocks magic cards (type 2) unless the card itself has status 50.
            if (p.hasStatus(105)
                    && c.getCardType() == 2 && !c.hasStatus(50)) {
                if (debugLog) {
                    Logger.d("cclient",
                            "judgeFaDongEvn ," + "card=" + c.name
                                    + "\u9b54\u6cd5\u5361\u4e0d\u80fd\u53d1\u52a8");
                }
                return false;
            } else {
                int conditionCount = 0;
                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn ,\u68c0\u67e5\u5361\u724c card="
                            + c.name
                            + " , Magiccard="
                            + ((magicCard == null) ? "null" : magicCard.name) + " , "
                            + magicDongzuo + " , "
                            + magicDongzuo_zi
                            + " , cardCondSize=" + c.effects.size());
                }
                // Under status 139, a card with a flip effect cannot activate, and every one of
                // its effects has its delayed state cleared before returning.
                if (p.hasStatus(139)
                        && c.hasFlipEffect()) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn ," + "card="
                                + c.name + "\u7ffb\u8f6c\u6548\u679c\u4e0d\u80fd\u53d1\u52a8");
                    }
                    for (CardEffect e : c.effects) {
                        e.clearDelayed();
                    }
                    return false;
                }
                // For action subtype 56, the action's target must be this very card.
                if (magicDongzuo_zi == 56) {
                    // the effect must target this very card
                    if (info.target != null && c == info.target) {

                    } else {
                        if (debugLog) {
                            Logger.d("cclient",
                                    "judgeFaDongEvn ,"
                                            + "card="
                                            + c.name
                                            + "56:\u6548\u679c-\u672c\u5361\u6210\u4e3a\u6548\u679c\u7684\u76ee\u6807\u5361 \u5fc5\u987b\u9488\u5bf9\u672c\u5361");
                        }
                        return false;
                    }
                }

                ConditionResult cr;
                for (CardEffect e : c.effects) {
                    conditionCount++;
                    CardEffect activeE = e;

                    // The effect's trigger card and changhe are set to the action's values only
                    // while it is judged, so the filters can see them. They are restored
                    // afterwards, so effects that fail the check keep their earlier values.
                    Card2 effectTargetBack = activeE.triggerCard;
                    activeE.triggerCard = info.card;

                    int activeChangheBack = activeE.changhe;
                    activeE.changhe = info.changhe;

                    cr = judgeCondition(b, info, p, zhudongID, c, magicCard, e, conditionCount, magicDongzuo, magicDongzuo_zi, reinforce);
                    activeE.triggerCard = effectTargetBack;
                    activeE.changhe = activeChangheBack;
                    if (cr == ConditionResult.beBreak) {
                        return false;
                    } else if (cr == ConditionResult.beContinue) {
                        continue;
                    }

                    // conditionCount is 1-based. If the third effect is the first to pass, the
                    // stored index is 3.
                    if (isMostImportant) {
                        c.importantConditionIndex = conditionCount;
                    } else {
                        c.conditionIndex = conditionCount;
                    }
                    // Only the winning effect keeps the action's changhe, which is also saved as
                    // lastChanghe.
                    e.changhe = info.changhe;
                    e.lastChanghe = info.changhe;
                    if (isMostImportant) {
                        c.getImportantAction().triggerCard = info.card;
                        c.getImportantAction().triggerValue = info.value;
                    } else {
                        c.getAction().triggerCard = info.card;
                        c.getAction().triggerValue = info.value;
                    }
                    if (debugLog) {
                        Logger.d("cclient",
                                "judgeFaDongEvn end card="
                                        + c.name
                                        + "  \u5224\u65ad ok  condition=" + conditionCount);
                    }
                    debugLog = false;

                    return true;
                }
                debugLog = false;
                return false;
            }
        }
    }

    /**
     * Evaluates an effect's conditions in order. Conditions whose 0-based index is below
     * completedCondIndex are skipped, so a value of 2 starts at the third condition. A condition
     * is skipped unless it is marked alwaysCheck or isFadong is set. isAttachedTargetList is
     * passed as the isMost flag, mCard is the triggering card, and reinActive picks that card's
     * effect for the value2 5 exclusion.
     */
    public static boolean checkConditionList(Battle battle, CardEffect e, Player player, Card2 c, boolean isAttachedTargetList, boolean isFadong, int completedCondIndex, Card2 mCard, int reinActive) {
        int currentCond = 0;
        for (EffectCondition con : e.conditions) {
            currentCond++;
            if ((currentCond - 1) < completedCondIndex) {
                continue;
            }
            if (!con.alwaysCheck && !isFadong) {
                continue;
            }
            ConditionResult cr;
            cr = checkEffectCondition(battle, e, player, c, con, isAttachedTargetList);
            if (cr == ConditionResult.beContinue) {
                continue;
            } else if (cr == ConditionResult.beBreak) {
                return false;
            }
            // For positive condition types, some value1 scopes only compare a count with
            // amount.min. Value1 9 counts stored cards, 13 counts summoned cards, and 12 counts
            // dropped cards, the last only when min is positive. Value1 11 needs the opponent to
            // have a card counted in zone 1, and 17 needs the battle to report a max ZG monster.
            // Scopes 5 and 8 pass with no check.
            if (isPositiveCondition(con.type) && (con.value1 == 5 || con.value1 == 8)) {
                // nothing further to check for these scopes
            } else if (isPositiveCondition(con.type) && con.value1 == 9) {
                int mynum = player.storedCards.size();
                if (mynum < con.amount.min) {
                    return false;
                }
            } else if (isPositiveCondition(con.type) && con.value1 == 13) {
                int mysumonnum = player.summonedCards.size();
                if (mysumonnum < con.amount.min) {
                    return false;
                }
            } else if (isPositiveCondition(con.type) && con.value1 == 11) {
                Player p = battle.getPlayer(1 - player.getId());
                int targetnum = p.getZoneCount(1);
                if (targetnum <= 0) {
                    return false;
                }
            } else if (isPositiveCondition(con.type) && con.value1 == 12) {
                ArrayList targetlist = player.dropCards;
                int maxdrop = targetlist.size();
                if (con.amount.min > 0) {
                    if (maxdrop < con.amount.min) {
                        return false;
                    }
                }
            } else if (isPositiveCondition(con.type) && con.value1 == 17) {
                boolean zg = battle.hasMaxZgMonster();
                Logger.d("cclient", "checkspiclist  maxZGmonster ishave=" + zg);
                if (zg == false) {
                    return false;
                }
            } else {
                boolean targetOk = true;
                ArrayList targetList = new ArrayList();

                boolean isAchieveTarget = false;

                // A target list is built only when the condition has targets. Otherwise the list
                // stays empty, and isAchieveTarget false skips both count checks below.
                if (con.hasTargets()) {
                    isAchieveTarget = true;
                    targetList = getEffectTargets(c, battle, e, con, ServerLogic.needsTargets(con));

                }
                // value2 removes candidates tied to the triggering card. Value 1 removes the
                // trigger card itself and value 2 removes its backup card. Value 5 keeps only
                // candidates that pass the main condition of the trigger card's effect at index
                // reinActive, and also drops the backup card by id. These removals need a
                // triggering card, so with mCard null nothing is removed.
                if (con.type == EffectCondition.T_TARGET && con.value2 != 0) {
                    if (con.value2 == 1) {
                        if (debugLog) {
                            Logger.d("cclient", "judgeFaDongEvn " + c.name + " \u7279\u6b8a\u76ee\u6807\u6392\u9664=\u53d1\u52a8\u5361\u6392\u9664" + ((mCard == null) ? "null" : mCard.name));
                        }
                        if (mCard != null) {
                            targetList.remove(mCard);
                        }
                    } else if (con.value2 == 2) {
                        if (debugLog) {
                            Card2 mbeiyong = null;
                            if (mCard != null && mCard.backupCard != null) {
                                mbeiyong = mCard.backupCard;
                            }
                            Logger.d("cclient", "judgeFaDongEvn " + c.name + " \u7279\u6b8a\u76ee\u6807\u6392\u9664=\u5907\u7528\u53d1\u52a8\u5361\u6392\u9664" + ((mbeiyong == null) ? "null" : mbeiyong.name));
                        }
                        if (mCard != null && mCard.backupCard != null) {
                            targetList.remove(mCard.backupCard);
                        }
                    } else if (con.value2 != 4 && con.value2 == 5) {
                        if (debugLog) {
                            Card2 mbeiyong = null;
                            if (mCard != null && mCard.backupCard != null) {
                                mbeiyong = mCard.backupCard;
                            }
                            Logger.d("cclient", "judgeFaDongEvn " + c.name + " \u7279\u6b8a\u76ee\u6807\u6392\u9664=\u6ee1\u8db3\u53d1\u52a8\u5361\u6761\u4ef6" + ((mbeiyong == null) ? "null" : mbeiyong.name)
                                    + "  ,initcondition=" + reinActive);
                        }
                        if (mCard != null && mCard.backupCard != null) {
                            // The loop runs backwards so that removing by index does not shift the
                            // items still to be visited.
                            int i = targetList.size() - 1;
                            while (i >= 0) {
                                Card2 targetitem = (Card2) targetList.get(i);
                                CardEffect mCardEffect = mCard.getEffect(reinActive);
                                if (!checkCardCondition(mCardEffect, mCardEffect.getMainCondition(), targetitem)) {
                                    targetList.remove(i);
                                } else if ((targetitem.getId()) == (mCard.backupCard.getId())) {
                                    targetList.remove(i);
                                }
                                i--;
                            }
                        }
                    }
                }
                // Restricted cards are removed when the player cannot use them, and so are
                // untargetable cards.
                if ((con.type == EffectCondition.T_TARGET && con.value3 == 1) || con.type == 31) {

                    int i = targetList.size() - 1;
                    while (i >= 0) {
                        Card2 targetitem = (Card2) targetList.get(i);
                        if (targetitem.isRestricted() && !player.canUseRestricted()) {
                            targetList.remove(i);
                        } else if (targetitem.isUntargetable()) {
                            targetList.remove(i);
                        }
                        i--;
                    }
                }

                // type 32 with value 1 succeeds only when the target count is not met
                boolean achieve_value = true;
                if (con.type == 32 && con.value2 == 1) {
                    achieve_value = false;
                }

                if (debugLog) {
                    Logger.d("cclient", "judgeFaDongEvn  \u76ee\u6807\u5361\u9700\u8981\u6ee1\u8db3\u6761\u4ef6" + currentCond + " \u7b26\u5408   targetlist="
                            + ((targetList == null) ? 0 : targetList.size()));
                }
                // A positive minimum needs at least that many targets. With a minimum of 0, a
                // positive maximum caps the count. For example, min 0 and max 2 fails with 3
                // targets.
                if (isAchieveTarget && con.amount.min > 0
                        && (targetList == null || targetList.size() < con.amount.min)) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn  \u76ee\u6807\u5361\u6570\u91cf" + currentCond + " \u4e0d\u7b26\u5408 "
                                + con.amount.min + " ," + targetList.size());
                    }
                    targetOk = false;
                } else if (isAchieveTarget && con.amount.min == 0 && con.amount.max > 0
                        && targetList != null && targetList.size() > con.amount.max) {
                    if (debugLog) {
                        Logger.d("cclient", "judgeFaDongEvn  \u76ee\u6807\u5361\u6570\u91cf \u4e0d\u7b26\u5408 "
                                + con.amount.min + "-" + con.amount.max + " ," + targetList.size());
                    }
                    targetOk = false;
                }
                // With achieve_value false the outcome is reversed. For a type 32 condition with
                // value2 1 and min 1, zero targets lets the check go on, while two targets makes
                // it fail.
                if (targetOk == false) {
                    if (achieve_value) {
                        return false;
                    }
                } else if (!achieve_value) {
                    return false;
                }

                // Each condition that reaches this point replaces the card's target list, so the
                // last one evaluated wins. A T_TARGET list also becomes the effect's selection,
                // which later getEffectTargets calls treat as the sources.
                c.targetList = targetList;

                if (con.type == EffectCondition.T_TARGET) {
                    e.selectedTargets = targetList;
                }
            }
        }
        return true;
    }

    /**
     * Each element card number must be covered by a distinct material. A matched material is
     * removed from the list returned by getMixMaterials so that it cannot cover a second element.
     * The loop breaks right after the removal, so the iterator is never advanced past it.
     */
    public static boolean judgeOneMixCanFadong(Battle b, Card2 mixCard) {
        Player player = b.getPlayer(mixCard.getOwner());

        ArrayList eleList = mixCard.getMixElements();
        if (eleList == null) {
            return false;
        }
        Logger.d("cclient", "judgeOneMixCanFadong  mixCard=" + mixCard.getId() + " ,elements=" + eleList.size());

        ArrayList cardlist = player.getMixMaterials();
        // only one wildcard material may stand in for a missing element
        boolean wildcardUsed = false;
        for (Integer e : (ArrayList<Integer>) eleList) {
            boolean isok = false;
            for (Card2 c2 : (ArrayList<Card2>) cardlist) {
                if (c2.getCardNo() == e.intValue()) {
                    cardlist.remove(c2);
                    isok = true;
                    break;
                }
            }
            // A material carrying plus value 13 can stand in for one missing element, unless the
            // mix card has plus value 80. Example: elements [A, B, B] with materials [A, B, W]
            // pass, because W covers the second B; a fourth missing element would fail.
            if (mixCard.getPlusValue(80) == null && isok == false && wildcardUsed == false) {
                for (Card2 c2 : (ArrayList<Card2>) cardlist) {
                    if (c2.getPlusValue(13) != null) {
                        cardlist.remove(c2);
                        isok = true;
                        wildcardUsed = true;
                        break;
                    }
                }
            }
            Logger.d("cclient", "ele=" + e + " ,isok=" + isok);
            if (!isok) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCanFadong(Battle b, Card2 c, int zID) {
        boolean iscan = false;
        // Builds a default action with no triggering card: type 2, or type 1 for magic type 5
        // cards. Every check below uses ignoreNum true, so a success writes
        // importantConditionIndex.
        CardAction info = new CardAction(null, 0, 0);
        if (info.type == 0) {
            info.type = 2;
            if (c.getMagicType() == 5) {
                info.type = 1;
            }
        }
        Player p = b.getOwnerOf(c);
        // Card 557, face-up in zone 4 during its player's main phase, is checked first; status 105
        // (unless the card has status 50) and status 133 block it.
        if (c.getCardNo() == 557
                && c.getZone() == 4 && c.getPosition() == 1
                && isBattleStateMatch(b, zID)) {
            if ((!p.hasStatus(105) || c.hasStatus(50)) && !p.hasStatus(133)) {
                iscan = checkFadongCondition(b, zID, info, c, true, false);
            }
        } else if (c.getCardType() == 2) {
            // Magic cards must pass the turn gate. Status 135 blocks them in zone 1, and in zone 4
            // once used, unless the card has status 50. Status 105 blocks them unless the card has
            // status 50.
            if (isActiveSideCheck(b, c, b.getPlayer(c.getOwner()))
                    && (c.getZone() != 1 || !p.hasStatus(135) || c.hasStatus(50))
                    && (c.getZone() != 4 || !p.hasStatus(135) || c.hasStatus(50) || !c.isUsed())
                    && (!p.hasStatus(105) || c.hasStatus(50))) {
                if (c.getMagicType() == 9) {
                    // Magic type 9 cards in zone 1, or set in zone 4 with position 2, pass at once
                    // with importantConditionIndex 1. Elsewhere, only card 557 face-up in zone 4
                    // gets a full check.
                    if (c.getZone() != 1 && (c.getZone() != 4 || c.getPosition() != 2)) {
                        if (c.getCardNo() == 557
                                && c.getZone() == 4 && c.getPosition() == 1) {
                            iscan = canFadongWithCard(b, info, c, true, false);
                        }
                    } else {
                        c.importantConditionIndex = 1;
                        iscan = true;
                    }
                } else if (c.getZone() == 1
                        && isBelowLimit(p)) {
                    if (debugLog) {
                        Logger.d("cclient", "isCanFadong 111");
                    }
                    iscan = canFadongWithCard(b, info, c, true, false);
                } else if (c.getZone() == 4
                        && c.getPosition() == 2) {
                    if (debugLog) {
                        Logger.d("cclient", "isCanFadong 222");
                    }
                    // A set magic type 6 card is checked only while unused; other set magic cards
                    // are always checked.
                    if (c.getMagicType() != 6 || !c.isUsed()) {
                        iscan = canFadongWithCard(b, info, c, true, false);
                    }
                }
            }
        } else if (c.getCardType() == 3 && c.getZone() == 4 && c.getPosition() == 2) {
            if (!p.hasStatus(119)
                    && !c.isUsed()) {
                iscan =
                        canFadongWithCard(b, info, c, true, false);
            }
        } else if (c.getCardType() == 1 && c.getZone() == 3 && c.getPosition() == 1) {
            if (c.canFlip()) {
                iscan =
                        canFadongWithCard(b, info, c, true, false);
            }
        } else if (c.getCardType() == 1 && c.getZone() == 1 && !c.isUsed()) {
            iscan =
                    canFadongWithCard(b, info, c, true, false);
        }
        Logger.d("cclient",
                "isCanFadongClientButton ," + "card=" + c.name + "iscan=" + iscan
                        + " , condition=" + ((info.card == null) ? "null" : info.card.name) + " , " + info.type
                        + " , " + info.subType);
        return iscan;
    }

    /**
     * A limit of five magic zone cards: 4 returns true and 5 returns false.
     */
    public static boolean isBelowLimit(Player player) {
        return player.getMagicZoneCount() < 5;
    }

    /**
     * Condition type codes that getSpicPosition treats as target effects; when only such
     * conditions follow, a condition still counts as last.
     */
    public static boolean isTargetEffectType(int c) {
        switch (c) {
            case 32:
            case 38:
            case 39:
            case 49:
            case 50:
            case 52:
            case 53:
            case 58:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the current player and phase are compared; the card argument does not affect the
     * result.
     */
    public static boolean isSameSideAndPhase(Battle b, Card2 card, Player p) {
        if (b.getCurrentPlayer().getId() == p.getId()
                && (b.getPhase() == 5 || b.getPhase() == 7)) {
            return true;
        }
        return false;
    }

    public static boolean hasMonsters(Player p) {
        return p.getMonsterCount() > 0;
    }

    /**
     * Only cards in zone 1 during their player's phase 5 or 7 qualify. Monsters are blocked only
     * when the player has both status 103 and status 114, and otherwise go to
     * checkActiveCondition. Magic and trap cards need room in the magic zone, and magic cards are
     * blocked by status 105 unless they carry status 50. Other card types give false.
     */
    public static boolean canActiveByCondition(Battle b, Card2 card, Player p) {
        boolean iscan = false;
        if ((card.getCardType() != 1 || !p.hasStatus(103) || !p.hasStatus(114))
                && isSameSideAndPhase(b, card, p)
                && card.getZone() == 1) {
            if (card.getCardType() != 2 && card.getCardType() != 3) {
                if (card.getCardType() == 1) {
                    iscan = checkActiveCondition(b, card, p, false);
                }
            } else if (isBelowLimit(p)
                    && (card.getCardType() != 2 || !p.hasStatus(105) || card.hasStatus(50))) {
                iscan = true;
            }
        }
        return iscan;
    }

    public static boolean canActiveBySpecialEffect(Battle b, Card2 card, Player p) {
        boolean iscan = false;
        if (isActiveSideCheck(b, card, p)) {
            // Uses action type 34, subtype 0. Three cases are checked: a monster in hand while the
            // player has monsters, the field monsters 459 or 331, and card 539 in zone 4.
            CardAction info = new CardAction(null, 34, 0);
            if (card.getCardType() == 1
                    && card.getZone() == 1 && hasMonsters(p)) {
                if (!card.isRestricted() || p.canUseRestricted()) {
                    iscan = canFadongWithCard(b, info, card, true, false);
                }
            } else if (card.getCardType() == 1
                    && card.getZone() == 3) {
                if (card.getCardNo() == 459
                        || card.getCardNo() == 331) {
                    iscan = canFadongWithCard(b, info, card, true, false);
                }
            } else if (card.getCardType() == 2
                    && card.getZone() == 4 && card.getCardNo() == 539) {
                iscan = canFadongWithCard(b, info, card, true, false);
            }

        }
        return iscan;
    }

    /**
     * Tribute check. Level 5 and up fails under status 128; levels 5 to 6 need one tribute card
     * and level 7 and up need two. For example, level 8 with one tribute candidate fails. Levels
     * below 5 always pass.
     */
    public static boolean hasEnoughTargets(Battle b, Card2 card, Player p) {
        boolean iscan = true;
        if (card.getLevel() >= 5) {
            if (p.hasStatus(128)) {
                iscan = false;
            } else if (card.getLevel() < 7) {
                ArrayList targlist = b.getTributeCards(p, card, true);
                if (targlist.size() < 1) {
                    iscan = false;
                }
            } else {
                ArrayList targlist = b.getTributeCards(p, card, true);
                if (targlist.size() < 2) {
                    iscan = false;
                }
            }
        }
        return iscan;
    }

    /**
     * The card must be unused. Plus value 102 on the player must be absent, or ready and tied to
     * this card. Neither the owner's status 29 nor the card's plus value 29 may be set, the turn
     * gate must pass, and the card must be in zone 3 at position 2.
     */
    public static boolean canAttackWithBuff(Battle b, Card2 card, Player p) {
        boolean canact = false;
        if (card.isUsed() == false) {
            PlusValue pv = p.getPlusValue(102);
            if (pv == null || (pv.ready == true && pv.template == card)) {
                if (b.getOwnerOf(card).hasStatus(29) == false
                        && card.getPlusValue(29) == null
                ) {
                    if (isActiveSideCheck(b, card, p)) {
                        if (card.getZone() == 3
                                && card.getPosition() == 2) {
                            canact = true;
                        }
                    }
                }
            }
        }

        return canact;
    }

    /**
     * Same gates as canAttackWithBuff, but for a monster at position 1; the zone is not checked.
     */
    public static boolean canMoveWithBuff(Battle b, Card2 card, Player p) {
        boolean canact = false;
        if (card.isUsed() == false) {
            PlusValue pv = p.getPlusValue(102);
            if (pv == null || (pv.ready == true && pv.template == card)) {
                if (isActiveSideCheck(b, card, p)) {
                    if (card.getCardType() == 1
                            && card.getPosition() == 1) {
                        if (b.getOwnerOf(card).hasStatus(29) == false
                                && card.getPlusValue(29) == null) {
                            canact = true;
                        }
                    }
                }
            }
        }
        return canact;

    }

    /**
     * Candidate cards come from the constructor's battle, while the checks use b. Only important,
     * open effects whose type and subtype equal the action's are considered. The break adds each
     * card at most once.
     */
    public ArrayList getActiveCardList(Battle b, CardAction info) {
        ArrayList zonelist = battle.getFieldCards();
        ArrayList targetList = new ArrayList();
        for (Card2 card : (ArrayList<Card2>) zonelist) {
            for (CardEffect ef : card.effects) {
                if (!ef.important || ef.closed) {
                    continue;
                }
                if (info.type != ef.type
                        || info.subType != ef.subType) {
                    continue;
                }
                if (checkConditionSide(b, card, ef) == false) {
                    continue;
                }
                if (judgeLiucheng(b, card, ef) == false) {
                    continue;
                }
                if (checkSpicCondition(card, ef) == false) {
                    continue;
                }
                targetList.add(card);
                break;
            }
        }
        return targetList;
    }

    /**
     * A type 21 condition counts only when getSpicPosition says it is not last; types 47 and 24
     * always count. The first hit returns true.
     */
    public static boolean hasSpicCondition(CardEffect e) {
        for (EffectCondition c : e.conditions) {
            if (c.type == 21) {
                if (getSpicPosition(e, c) == SpicPosition.spicNotLast) {
                    return true;
                }
            } else if (c.type == 47 || c.type == 24) {
                return true;
            }
        }
        return false;

    }

    /**
     * The card must match the condition against the effect's source card with the effect's
     * context. Effects of type 1 also reject cards at position 2.
     */
    public static boolean checkCardCondition(CardEffect effect, EffectCondition con, Card2 c) {
        boolean isok = true;
        if (!con.matches(effect.sourceCard, c.place, c, effect, effect.getContext())) {
            isok = false;
        } else {
            if (effect.type == 1 && c.getPosition() == 2) {
                return false;
            } else {
                return true;
            }
        }
        return isok;
    }

    /**
     * Types 0, T_TARGET and 58 are always simple. Types 1, 8, 23 and 33 are simple only for the
     * listed value2 codes; every other type is not.
     */
    public static boolean isSimpleCondition(EffectCondition con) {
        boolean simple = true;
        switch (con.type) {
            case 0:
            case EffectCondition.T_TARGET:
            case 58:
                break;
            case 1:
            case 8:
            case 23:
            case 33:
                if (con.value2 != 1
                        && con.value2 != 89
                        && con.value2 != 2
                        && con.value2 != 90
                        && con.value2 != 84
                        && con.value2 != 85
                        && con.value2 != 3
                        && con.value2 != 72
                        && con.value2 != 62
                        && con.value2 != 5
                        && con.value2 != 4
                        && con.value2 != 113
                        && con.value2 != 127
                        && con.value2 != 130) {
                    simple = false;
                }
                break;
            default:
                simple = false;
                break;
        }
        return simple;
    }

    public static boolean canActiveWithCondition(Battle b, Card2 c, CardAction info) {
        // An action with a type goes straight to the card check. A type 0 action goes through
        // canFadongWithCondition, which first fills in a default type and checks where the card
        // is.
        return info.type != 0 ? canFadongWithCard(b, info, c, false, false) : canFadongWithCondition(b, c, info);
    }

    /**
     * The card's owner is used as the active player id. ignoreNum becomes the isMostImportant
     * flag, which selects importantConditionIndex over conditionIndex. A card with status 69
     * cannot activate at all.
     */
    public static boolean canFadongWithCard(Battle b, CardAction headinfo, Card2 c, boolean ignoreNum, boolean reinforce) {

        if (c == null) {
            return false;
        }
        if (c.getCardNo() == 686) {
            debugLog = true;
        } else {
            debugLog = false;
        }
        if (c.hasStatus(69) == true) {
            if (debugLog) {
                Logger.d("cclient",
                        "judgeFaDongEvn ," + "card=" + c.name
                                + "\u4e0d\u80fd\u53d1\u52a8");
            }
            return false;
        }
        return checkFadongCondition(b, c.getOwner(), headinfo, c, ignoreNum, reinforce);
    }

    /**
     * Checks whether the player can pay the effect's cost, by cost code. Cost 1 needs life
     * strictly above costNum, so 1000 life fails a cost of 1000. Most card-paying costs also fail
     * under status 128. Cost 8 always passes, and codes not handled pass too.
     */
    public static boolean checkPlayerSpicCondition(Player p, CardEffect e, Card2 c, Battle b) {
        if (e.cost > 0) {
            if (e.cost == 1) {
                int life = p.getLife();
                if (!(life > e.costNum)) {
                    return false;
                }
            } else if (e.cost == 2) {
                if (p.hasStatus(128)) {
                    return false;
                } else if (b.getSoulCards(p.getSoulZone(), p, c, true).size() < e.costNum) {
                    return false;
                }
            } else if (e.cost == 11) {
                if (p.hasStatus(128)) {
                    return false;
                } else if (getMagicTargetList(c, b, e).size() < e.costNum) {
                    return false;
                }
            } else if (e.cost == 5) {
                if (p.hasStatus(128)) {
                    return false;
                } else if (b.getSoulCards(p.getSoulZone(), p, c, false).size() < e.costNum) {
                    return false;
                }
            } else if (e.cost == 4) {
                if (p.hasStatus(128)) {
                    return false;
                }
            } else if (e.cost == 6 || e.cost == 12) {
                if (p.hasStatus(128)) {
                    return false;
                } else {
                    ArrayList list = p.getCostCards(c);
                    int num = list.size();
                    if (num < e.costNum) {
                        return false;
                    }
                }
            } else if (e.cost == 7) {
                if (p.hasStatus(128)) {
                    return false;
                }
                int controlCard = p.getControlCount();
                if (controlCard < e.costNum) {
                    return false;
                }
            } else if (e.cost == 9) {
                int clist = p.getHandCount();
                if (clist < e.costNum) {
                    return false;
                }
            } else if (e.cost == 10) {
                int clist = p.getHandMonsterCount();
                if (clist < e.costNum) {
                    return false;
                }
            } else if (e.cost == 8) {
                return true;
            } else if (e.cost == 11) {
                int allnum = getMagicTargetList(c, b, e).size();
                if (allnum < e.costNum) {
                    return false;
                }
            } else if (e.cost == 13) {
                int allnum = getSpicCardList(c, b, e).size();
                if (allnum < e.costNum) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Grave cards that pass the effect's cost filter, with the given card as reference; used for
     * cost 13.
     */
    public static ArrayList getSpicCardList(Card2 mixCard, Battle b, CardEffect e) {
        ArrayList fitList = new ArrayList();
        ArrayList slist = b.getGraveCards();
        for (Card2 c : (ArrayList<Card2>) slist) {
            if (e.costFilter.matches(mixCard, c.place, c, e, null)) {
                fitList.add(c);
            }
        }
        return fitList;
    }

    /**
     * For type 32 or 58 conditions, value1 6 returns the owner's recentCards list and value1 1
     * returns the effect's current selection, both without copying. Otherwise effects of type 1
     * (except on card 528) draw from getActiveTargets and everything else from getTargets.
     */
    public static ArrayList getEffectSourceCards(Card2 owner, Battle b, CardEffect e, EffectCondition con, boolean ismost) {
        ArrayList cardList;
        if (con != null && (con.type == 32
                || con.type == 58)) {
            if (con.value1 == 6) {
                return owner.recentCards;
            }
            if (con.value1 == 1
                    && e != null) {
                return e.selectedTargets;
            }
        }
        if (e != null
                && e.type == 1
                && owner.getCardNo() != 528
        ) {
            cardList = b.getActiveTargets(owner.getOwnerPlayer(), ismost);
        } else {
            cardList = b.getTargets(owner.getOwnerPlayer(), ismost);
        }
        return cardList;
    }

    /**
     * && binds tighter than ||. Side 0 always passes, side 1 needs the owner's turn, and side 2
     * needs the other player's turn. For example, side 2 during the owner's turn fails. Any other
     * side value passes.
     */
    public static boolean checkConditionSide(Battle b, Card2 c, CardEffect e) {
        return e.side == 0
                || (e.side != 2 || b.getCurrentPlayer().getId() != c.getOwner())
                && (e.side != 1 || b.getCurrentPlayer().getId() == c.getOwner());
    }

    /**
     * Magic cards other than type 6, and monsters, need their player to be current in phase 5 or
     * 7; all other cards pass.
     */
    public static boolean isActiveSideCheck(Battle b, Card2 card, Player p) {
        boolean canactive = true;
        if (card.getCardType() == 2) {
            if (card.getMagicType() != 6
                    && (b.getCurrentPlayer().getId() != p.getId()
                    || (b.getPhase() != 5 && b.getPhase() != 7))) {
                canactive = false;
            }
        } else if (card.getCardType() == 1) {
            if (b.getCurrentPlayer().getId() != p.getId()
                    || (b.getPhase() != 5 && b.getPhase() != 7)) {
                canactive = false;
            }
        }

        return canactive;
    }

    /**
     * Monster-in-hand check. The card needs level 5 or more, or monsters already on the field. The
     * player must not be confused, the card must not have plus value 14, and restricted cards need
     * permission. With ignoreNum and status 77, any monster on the field replaces the tribute
     * need. Example: a level 4 card with an empty field fails.
     */
    public static boolean canFadongByCardState(Battle b, Card2 card, Player p, boolean ignoreNum) {
        boolean iscan = false;
        if (isActiveSideCheck(b, card, p)) {
            boolean enoughtarget = hasEnoughTargetsAlt(b, card, p);
            if ((card.getLevel() >= 5 || hasMonsters(p)) && !p.confused && card.getPlusValue(14) == null
                    && (!card.isRestricted() || p.canUseRestricted())
                    && card.getCardType() == 1 && card.getZone() == 1) {
                if (ignoreNum && card.hasStatus(77)) {
                    if (enoughtarget || hasMonsters(p)) {
                        iscan = true;
                    }
                } else {
                    iscan = enoughtarget;
                }
            }
        }
        return iscan;
    }

    /**
     * Same tribute rule as hasEnoughTargets: one tribute for levels 5 to 6, two for level 7 and
     * up, and none below 5.
     */
    public static boolean hasEnoughTargetsAlt(Battle b, Card2 card, Player p) {
        boolean iscan = true;
        if (card.getLevel() >= 5) {
            if (p.hasStatus(128)) {
                iscan = false;
            } else if (card.getLevel() < 7) {
                ArrayList targlist = b.getTributeCards(p, card, true);
                if (targlist.size() < 1) {
                    iscan = false;
                }
            } else {
                ArrayList targlist = b.getTributeCards(p, card, true);
                if (targlist.size() < 2) {
                    iscan = false;
                }
            }
        }
        return iscan;
    }

    public static boolean canFadongWithCondition(Battle b, Card2 c, CardAction headinfo) {
        boolean check = false;
        // Works on a copy, so the default type filled in below never changes the caller's action.
        CardAction reinfo = headinfo.copy();
        if (reinfo.type == 0) {
            reinfo.type = 2;
            if (c.getMagicType() == 5) {
                reinfo.type = 1;
            }
        }

        Player p = b.getOwnerOf(c);
        if (c.getCardType() == 2) {
            // Magic type 6 cards are checked when set and unused in zone 4, or in hand with room
            // in the magic zone on their player's turn.
            if (c.getMagicType() == 6) {
                if (c.getZone() == 4 && c.getPosition() == 2) {
                    if (!c.isUsed()) {
                        check = canFadongWithCard(b, reinfo, c, false, false);
                    }
                } else if (c.getZone() == 1 && isBelowLimit(p)
                        && isActiveSide(b, c, b.getPlayer(c.getOwner()))) {
                    check = canFadongWithCard(b, reinfo, c, false, false);
                }
            } else if (isActiveSide(b, c, b.getPlayer(c.getOwner()))) {
                if (c.getMagicType() == 9) {
                    // A magic type 9 card in hand with the default action (type 2, subtype 0)
                    // passes without a full check and records conditionIndex 1.
                    if (c.getZone() == 1 && reinfo.type == 2 && reinfo.subType == 0) {
                        c.conditionIndex = 1;
                        check = true;
                    } else if (c.getCardNo() == 557
                            && c.getZone() == 4 && c.getPosition() == 1) {
                        check = canFadongWithCard(b, reinfo, c, false, false);
                    }
                } else if (c.getZone() == 1
                        && isBelowLimit(p)
                        || c.getZone() == 4
                        && c.getPosition() == 2) {
                    if (debugLog) {
                        Logger.d("cclient", "isCanFadong 111");
                    }
                    if (c.getMagicType() == 5) {
                        check = canFadongWithCard(b, reinfo, c, false, false);
                    } else {
                        check = canFadongWithCard(b, reinfo, c, false, false);
                    }
                }
            }
        } else if (c.getCardType() == 3 && c.getZone() == 4 && c.getPosition() == 2) {
            if (!c.isUsed()) {
                check =
                        canFadongWithCard(b, reinfo, c, false, false);
            }
        } else if (c.getCardType() == 1 && c.getZone() == 3) {
            if (c.canFlip()) {
                if (c.getZone() == 3
                        && c.getPosition() == 1) {
                    check =
                            canFadongWithCard(b, reinfo, c, false, false);
                } else if (c.getPlusValue(31) != null
                        && c.getZone() == 1) {
                    check =
                            canFadongWithCard(b, reinfo, c, false, false);
                }
            }
        } else if (c.getCardType() == 1 && c.getZone() == 1 && reinfo.type != 2) {
            Logger.d("cclient", "isCanFadong  monster where in chouInHand condition=" + reinfo.type);
            check =
                    canFadongWithCard(b, reinfo, c, false, false);
        }


        if (debugLog) {
            Logger.d("cclient",
                    "^^isCanFadong ," + "card=" + c.name + "iscan=" + check
                            + " , condition=" + ((reinfo.card == null) ? "null" : reinfo.card.name) + " , " + reinfo.type
                            + " , " + reinfo.subType);
        }


        return check;
    }

    /**
     * Same gates as canFadongByCardState, using hasEnoughTargets for the tribute count.
     */
    public static boolean checkActiveCondition(Battle b, Card2 card, Player p, boolean ignoreNum) {
        boolean iscan = false;
        if (isActiveSideCheck(b, card, p)) {
            boolean enoughtarget = hasEnoughTargets(b, card, p);
            if ((card.getLevel() >= 5 || hasMonsters(p)) && !p.confused && card.getPlusValue(14) == null
                    && (!card.isRestricted() || p.canUseRestricted())
                    && card.getCardType() == 1 && card.getZone() == 1) {
                if (ignoreNum && card.hasStatus(77)) {
                    if (enoughtarget || hasMonsters(p)) {
                        iscan = true;
                    }
                } else {
                    iscan = enoughtarget;
                }
            }
        }
        return iscan;
    }

    /**
     * Collects the player's possible activators. From the hand come magic type 6 cards on the
     * player's own turn and every non-magic card. From the 11 slots come face-down monsters that
     * can flip, card 557 face-up in zone 4, and any card at position 2.
     */
    public ArrayList getPlayerActiveCards(Player p) {
        ArrayList targetlist = new ArrayList();
        int aimPID = p.getId();
        ArrayList slist = p.getHandCards();
        for (Card2 c2 : (ArrayList<Card2>) slist) {
            c2.refresh();

            if (c2.getMagicType() == 6) {
                if (aimPID == battle.getCurrentPlayer().getId()) {
                    targetlist.add(c2);
                }
            } else if (c2.getCardType() != 2) {
                targetlist.add(c2);
            }
        }
        for (int i = 0; i < 11; i++) {
            if (p.slots[i] != null) {
                Card2 c2 = p.slots[i];
                if (c2.getCardType() == 1 && c2.getPosition() == 1) {

                    if (c2.canFlip()) {
                        targetlist.add(c2);
                    }
                } else if (c2.getCardNo() == 557
                        && c2.getZone() == 4
                        && c2.getPosition() == 1) {
                    targetlist.add(c2);
                } else if (c2.getPosition() == 2) {
                    targetlist.add(c2);
                }
                c2.refresh();
            }
        }
        return targetlist;
    }

    /**
     * Like getPlayerActiveCards, but only for cards whose chainLevel is at least levelindex. From
     * the hand, only magic type 6 cards on the player's own turn are kept. From the slots, only
     * flippable face-down monsters 154, 854 and 961, and position 2 traps or magic type 6 cards,
     * are kept.
     */
    public ArrayList getActiveCardsAbove(Player p, int levelindex) {
        ArrayList targetlist = new ArrayList();
        int aimPID = p.getId();
        ArrayList slist = p.getHandCards();
        for (Card2 c2 : (ArrayList<Card2>) slist) {
            c2.refresh();


            if (levelindex > c2.chainLevel) {
                continue;
            }
            if (c2.getMagicType() == 6) {
                if (aimPID == battle.getCurrentPlayer().getId()) {
                    targetlist.add(c2);
                }
                continue;
            }
            c2.getCardType();
        }
        for (int i = 0; i < 11; i++) {
            if (p.slots[i] != null) {
                Card2 c2 = p.slots[i];
                c2.refresh();
                if (levelindex > c2.chainLevel) {
                    continue;
                }
                if (c2.getCardType() == 1 && c2.getPosition() == 1
                        && (c2.getCardNo() == 154 || c2.getCardNo() == 854 || c2.getCardNo() == 961)) {
                    if (c2.canFlip()) {
                        targetlist.add(c2);
                    }
                } else if (c2.getPosition() == 2
                        && (c2.getCardType() == 3 || c2.getMagicType() == 6)) {
                    targetlist.add(c2);

                }
            }
        }
        return targetlist;
    }

    /**
     * Builds the player's chain candidates above levelindex and removes the ignored cards. When
     * nothing is ignored, the player's own cards named by type 0, subtype 59 actions are added.
     * Then getCanActiveInList keeps only cards that some action lets activate.
     */
    public ArrayList getCanLiansuoList(Player p, ArrayList actlist, ArrayList ignoreCard, int levelindex) {
        ArrayList targetlist = getActiveCardsAbove(p, levelindex);
        if (ignoreCard != null) {
            for (Card2 c : (ArrayList<Card2>) ignoreCard) {
                targetlist.remove(c);
            }
        }

        if (ignoreCard == null || ignoreCard.size() == 0) {
            for (CardAction ca : (ArrayList<CardAction>) actlist) {
                if (ca.type == 0 && ca.subType == 59) {
                    if (ca.card != null
                            && ca.card.getOwner() == p.getId()
                            && !targetlist.contains(ca.card)) {
                        targetlist.add(ca.card);
                    }
                }

            }
        }

        ArrayList cardlist = getCanActiveInList(targetlist, actlist, levelindex);
        Logger.d(Liucheng_liansuo.TAG, "getCanLiansuoList out ," + "targetlist=" + cardlist.size());
        return cardlist;
    }

    /**
     * Skips cards below the chain level, traps in hand or at position 1, magic type 6 cards
     * face-up in zone 4, and duplicates. Each remaining card is kept if any one action lets it
     * activate.
     */
    private ArrayList getCanActiveInList(ArrayList tlist, ArrayList actlist, int levelindex) {
        ArrayList targetlist = new ArrayList();
        for (Card2 c2 : (ArrayList<Card2>) tlist) {
            if (c2.chainLevel < levelindex) {
                continue;
            }
            if (c2.getCardType() == 3
                    && (c2.getZone() == 1 || c2.getPosition() == 1)) {
                continue;
            }
            if (c2.getMagicType() == 6
                    && c2.getZone() == 4 && c2.getPosition() == 1) {
                continue;
            }
            if (targetlist.contains(c2)) {
                continue;
            }

            for (CardAction ac : (ArrayList<CardAction>) actlist) {
                // Subtypes 33 and 49 apply only to cards on the action's side, and subtype 43
                // applies only to cards on the other side.
                if (ac.subType == 33
                        && ac.side != c2.getOwner()) {
                    continue;
                } else if (ac.subType == 49
                        && ac.side != c2.getOwner()) {
                    continue;
                } else if (ac.subType == 43
                        && ac.side == c2.getOwner()) {
                    continue;
                }
                boolean iscan = false;
                // A card may answer its own action only when it is a monster and the action's
                // subtype is 59. It is then re-checked with a fresh action of the same type and
                // subtype 0.
                if (c2 == ac.card) {
                    if (c2.getCardType() != 1 || ac.subType != 59) {
                        continue;
                    }
                    CardAction info = new CardAction(ac.card, ac.type, 0);
                    iscan = canFadongWithCondition(battle, c2, info);
                } else {
                    iscan = canFadongWithCondition(battle, c2, ac);
                }

                if (iscan && !targetlist.contains(c2)) {
                    targetlist.add(c2);
                }
            }
        }
        Logger.d("cclient", "getCanActiveInlist out ," + "targetlist=" + targetlist.size());
        return targetlist;
    }

    /**
     * Fixed set of action type codes.
     */
    public boolean isReactiveType(int type) {
        switch (type) {
            case 2:
            case 5:
            case 11:
            case 14:
            case 17:
            case 18:
            case 22:
            case 24:
            case 28:
            case 34:
            case 35:
            case 43:
            case 44:
            case 45:
            case 47:
            case 48:
            case 51:
            case 57:
                return true;
            default:
                return false;
        }
    }

    /**
     * True as soon as any action lets the card activate through canFadongWithCondition; an empty
     * list gives false.
     */
    public boolean isInRightActiveChanghe(Card2 c, ArrayList changhelist) {
        Logger.d("cclient", "isInRightActiveChanghe magicCard=" + c.name + ", infolist=" + changhelist.size());
        for (CardAction ac : (ArrayList<CardAction>) changhelist) {
            if (canFadongWithCondition(battle, c, ac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same filtering as getCanLiansuoList, but starting from getPlayerActiveCards without the type
     * 0, subtype 59 additions.
     */
    public ArrayList getCanActiveFadongList(Player p, ArrayList actlist, ArrayList ignoreCard, int levelindex) {
        Logger.d("cclient", "getCanActiveFadongList ," + "ignoreCard=" + ((ignoreCard == null) ? 0 : ignoreCard.size()) + " ,info=" + actlist.size());
        ArrayList targetlist = getPlayerActiveCards(p);
        if (ignoreCard != null) {
            for (Card2 c2 : (ArrayList<Card2>) ignoreCard) {
                targetlist.remove(c2);
            }
        }
        ArrayList endlist = getCanActiveInList(targetlist, actlist, levelindex);
        return endlist;
    }

    /**
     * Checks the given player first and the other player (1 - self) only if the first has no
     * candidate.
     */
    public boolean hasActiveTargetEitherSide(int self, ArrayList actlist, ArrayList ignoreCard, int levelindex) {
        boolean canactive = hasActiveTarget(self, actlist, ignoreCard, levelindex);
        if (!canactive) {
            canactive = hasActiveTarget(1 - self, actlist, ignoreCard, levelindex);
            return canactive;
        }
        return canactive;
    }

    public boolean hasActiveTarget(int zoneID, ArrayList actlist, ArrayList ignoreCard, int levelindex) {
        Player p = battle.getPlayer(zoneID);

        return getCanActiveFadongList(p, actlist, ignoreCard, levelindex).size() > 0;

    }

    /**
     * Re-checks an effect's conditions from step (0-based) on, as when the effect is activated: can the
     * effect go on?
     */
    public static boolean checkCondition(Battle b, CardEffect e, int player, Card2 c, boolean isAttachedTargetList, boolean isFadong, int step, int conditionParam, int selectValue) {
        // A negative step is treated as 0. There is no triggering card here, so the value2 1, 2
        // and 5 exclusions remove nothing, and conditionParam is passed on as the effect index
        // they would use.
        return checkConditionList(b, e, b.getPlayer(player), c, isAttachedTargetList, isFadong, step < 0 ? 0 : step, null, conditionParam);
    }

    /** enough cards for a step that asks for st.count targets */
    public static boolean hasEnoughTargets(EffectCondition con, Card2 c, Battle b, CardEffect e, boolean isMost) {
        // A count of 0 or less means one target. For example, st.count 0 requires at least 1
        // candidate from getEffectTargets.
        int need = con.st.count > 0 ? con.st.count : 1;
        return getEffectTargets(c, b, e, con, isMost).size() >= need;
    }

    /** true if the effect changes a player's state (life points), so the players are sent again */
    public static boolean affectsPlayers(CardEffect e) {
        // Delegates to EffectExecutor.affectsPlayers.
        return com.net.server.EffectExecutor.affectsPlayers(e);
    }
}
