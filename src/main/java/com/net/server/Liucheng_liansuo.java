/*
 * Runs the server side of a chain as a small state machine. A starting action list or a newly
 * added card sets up the conditions other cards may chain against. Each player in turn is offered
 * the cards that may respond, and the clients' answers arrive through handleMessage and move the
 * state on. Responding cards collect in fadongList in the order they join; buildConditionsInChi
 * rebuilds the shared actions list for the newest card, and resolveActions asks the condition
 * engine which cards may answer it. When the responses run out, the end state sends the count and
 * hands every collected card to serverLogic as one FadongChain. Player ids are treated as 0 and 1,
 * since the other player is always taken as 1 - id.
 */
package com.net.server;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.game.Card2;
import com.game.Player;
import com.game.PlusValue;
import com.net.CardEngine_Condition;
import com.net.message.AskUseCardMsg;
import com.net.message.CanFadongMsg;
import com.net.message.ChainCardInfoMsg;
import com.net.message.ChainUpdateMsg;
import com.net.message.FadongArgsMsg;
import com.net.message.FadongCountMsg;
import com.net.message.FadongResultMsg;
import com.net.message.MagicEffectMsg;
import com.net.message.PutMagicCardMsg;
import com.net.action.CardAction;
import com.util.CardIds;
import com.util.Logger;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * Server side chain (liansuo) flow.
 */
public class Liucheng_liansuo extends ActionState {
    public static String TAG = "liansuo" ;
    public String logName="Liucheng_liansuo";
    /**
     * State ids used by enterState and intoNextState. 0, used to leave the flow, is not among
     * them, so it only changes state and matches no case in either switch.
     */
    final int stateSetup = 1;
    final int stateMagicCard = 5;
    final int statePutFadong = 6;
    final int stateSelect = 2;
    final int stateNext = 3;
    final int stateResolve = 4;
    final int stateFanzhuan = 7;
    final int stateEnd = 10;
    /**
     * Condition list describing what the newest card does. It is built by buildConditionsInChi or
     * handed in by startLiansuo, and read by resolveActions. Every element must be a CardAction.
     */
    ArrayList actions = new ArrayList();
    /**
     * Data of the last PutMagicCardMsg, kept from handleMessage until the statePutFadong step uses
     * it.
     */
    int magicCardId;
    int magicCardArg1;
    int magicCardArg2;
    int playerId;
    int magicCardConditionIndex;
    int[] magicCardFuchu;
    int[] magicCardArgs;
    int magicCardExtra;
    /**
     * When true, a first decline at stateNext ends the chain instead of offering the same player a
     * response. It is set once a put card is processed, and cleared by buildConditionsInChi and
     * playFadongCard.
     */
    boolean outWhenFirstCancel = false;
    /**
     * Chain depth passed to the condition engine while fadongList is empty; after that the newest
     * chained card's depth is used.
     */
    int liansuoDepth = 1;
    
    /**
     * Reversed card waiting for stateFanzhuan. fanzhuanMode 1 or 2 adds extra actions on the next
     * condition build and is then reset to 0.
     */
    Card2 fanzhuanCard;
    int fanzhuanIndex;
    int fanzhuanMode=0;
    
    /**
     * Compared in buildConditionsInChi so the conditions are not rebuilt for the same card and
     * effect index.
     */
    Card2 lastCard = null;
    int lastIndex = -1;
    /**
     * Copy of the put card's data, handed from statePutFadong to stateMagicCard.
     */
    int fadongMagicId;
    int fadongMagicArg1;
    int fadongMagicArg2;
    int[] fadongTargets;
    Card2 fadongCardNear;
    int fadongIndex;
    int[] fadongArgs;
    /**
     * Chain description sent in ChainUpdateMsg. It is replaced whenever a new card becomes the
     * chain head.
     */
    com.net.model.ChainInfo chainInfo;
    /**
     * FadongItem entries in the order the cards joined, with the opening card first. The end state
     * hands this same list, not a copy, to the FadongChain.
     */
    ArrayList fadongList = new ArrayList();
    /**
     * Gates isLastTwoBy; while it is false, that check never cuts a turn short.
     */
    boolean chainActive = false;
    AttackState server;

    /**
     * liuchengType 2 marks this flow kind. server supplies the game, engines and sender used by
     * every step.
     */
    public Liucheng_liansuo(AttackState server) {
        super();
        liuchengType = 2;
        this.server = server;
    }

    /**
     * Rebuilds actions for a card that has just joined, unless it is the same card and index as
     * lastCard/lastIndex. The list starts with a null placeholder. It then gets code 43 when a
     * type 2 or 35 condition reaches a type 3 card of the other owner, code 56 for the first
     * target, and the reversal codes. After that, codes 5, 7/49 and 16 are inserted at the front.
     * For example, a type 2 card in zone 5 aimed at one enemy monster ends as 16, 49, 7, 5,
     * placeholder, and so on.
     */
    private void buildConditionsInChi(Card2 card, int index,boolean isClient) {
        if (!(lastCard == card && lastIndex == index)) {
          
            actions.clear();
            outWhenFirstCancel = false;

            actions.add(new CardAction(null, 0, 0));
            // check whether the effect may be chained against an opponent's card
            CardEffect ce = card.getEffect(index);
            byte belong = card.getOwner();
            boolean haslansuo = false;
            // The inner break only leaves the target loop, so this check at the top of the outer
            // loop is what stops the scan after the first match.
            for (EffectCondition ec : ce.conditions) {
                if (haslansuo)
                    break;
                if(ec.type==2 || ec.type==35){
                    if (ec.scope == 1) {

                        // Scope 1 looks only at the targets already set on the effect; scope 3
                        // asks CardEngine_Condition for every possible target instead.
                        for (Card2 c : (ArrayList<Card2>)ce.targets) {
                            if (c.getType() == 3 ) {
                                if(belong!=c.getOwner()){
                                    haslansuo = true;
                                    break;
                                }
                            }
                        }
                    }
                    else if (ec.scope == 3) {

                        ArrayList slist = (ArrayList<Card2>)CardEngine_Condition.getEffectTargets(card, server.game, ce, ec, true);
                        for (Card2 c : (ArrayList<Card2>)slist) {
                            if (c.getType() == 3 ) {
                                if(belong!=c.getOwner()){
                                    haslansuo = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (haslansuo) {
            
                actions.add(new CardAction(card.getOwner(), card, 0, 43));
            }
            Card2 beAffectTarget = ce.getFirstTarget();
            if(beAffectTarget!=null){
                Logger.debug(TAG, "liucheng_liansuo addConditionInChi  beAffectTarget target =" +beAffectTarget.name );
                actions.add(new CardAction(card.getOwner(), card, 0, 56,card.getType(),beAffectTarget));
            }
            
            Logger.debug(TAG, "liucheng_liansuo addConditionInChi  isfanzhuan="+ fanzhuanMode );
            // Mode 1 adds 48, 4 and 45; mode 2 adds only 48 and 45. The mode is reset, so it
            // affects one build only.
            if (fanzhuanMode==1) {
                actions.add(new CardAction(card, 0, 48));
                actions.add(new CardAction(card, 0, 4));
                actions.add(new CardAction(card, 0, 45));
                fanzhuanMode = 0;
            }else if (fanzhuanMode ==2) {
                actions.add(new CardAction(card, 0, 48));
                actions.add(new CardAction(card, 0, 45));
                fanzhuanMode = 0;
            }

       
        // Inserted at index 0, so the later inserts from addMonsterTargetCondition and the zone 5
        // check land in front of it.
        actions.add(0,new CardAction(card, 0, 5));
        addMonsterTargetCondition(actions,card,card.conditionIndex);
        if (card.getZone() == 5) {
            actions.add(0,new CardAction(card, 0, 16));
        } 

        chainInfo = new com.net.model.ChainInfo(1, card, card.getOwner());
        }
    }
    
    /**
     * Adds codes only for an effect of kind 30 that has exactly one target, and only when that
     * target is a type 1, category 3 card. A type 2 card gets code 7, which carries the condition
     * index. A type 2 or 3 card whose target has another owner gets code 49, owned by the target's
     * owner. Both set card.targetCard. Each is inserted at index 0, so 49 ends up before 7 when
     * both apply.
     */
    private void addMonsterTargetCondition(ArrayList actions,Card2 card,int initcondition){
        CardEffect ce = card.getEffect(initcondition);
        // A null effect, a null target list or any other kind skips both checks; the size test is
        // reached only after the null checks pass.
        if( !(ce==null||ce.getKind()!=30||ce.targets==null) && ce.targets.size()==1){
            Card2 target = ce.getFirstTarget();
        
            if(target  != null ) {
                if(target.getType() ==1 && target.getCategory() == 3 ){
                    if (card.getType() == 2)
                    {
                        card.targetCard = target;
                        actions.add(0,new CardAction(card.getOwner(), card, 0, 7,initcondition));
                        Logger.debug(TAG, "checkOneMonsterTargetCondi "+card.name+"   beMagicTarget  ,initcondition=" + initcondition  );
                    }
                    if( (card.getOwner() !=  target.getOwner() )  && ( card.getType() ==2 || card.getType() ==3 )   ){
                        card.targetCard = target;
                        actions.add(0,new CardAction(target.getOwner(), card, 0, 49));
                    }
                }
            }
        }
    }
    
    
    /**
     * Asks the condition engine which cards of passiveId may respond. The engine gets fresh copies
     * of actions and of the chained cards, so changes to those lists do not reach actions or
     * fadongList. The depth is the newest chained card's chainDepth, or liansuoDepth when nothing
     * is chained yet. For example, if the last entry's card has chainDepth 3, 3 is passed.
     */
    private ArrayList resolveActions(ArrayList actions,int activeId,int passiveId){
        ArrayList actionList = new ArrayList();
        // Each element is cast, so anything other than a CardAction in actions throws here.
        for(Object o:actions){
            actionList.add((CardAction)o);
        }
        ArrayList cardList = new ArrayList();
       for(Object o:fadongList){
           cardList.add(((com.net.model.FadongItem)o).card);
       }
       int chainDepth = 0;
       if( fadongList.size()!=0  ){
           chainDepth =  ((com.net.model.FadongItem)fadongList.get(fadongList.size()-1)).card.chainDepth;
       }else
           chainDepth =liansuoDepth;    
       ArrayList toActionList =  server.conditionEngine.getCanLiansuoList(server.game.getPlayer(passiveId), actionList, cardList, chainDepth);
       return toActionList;
       
    }

    
    
    /**
     * Records the new state. stateNext and stateResolve are worked out right here; every other
     * known id goes to postState, and its work is in the matching case of intoNextState.
     */
    private void enterState(int id) {
        state = id;
        Logger.debug(TAG,"liansuo "+liuchengId+"  intoState id="+id);
        switch (id) {
            case stateSetup:
                postState(stateSetup);
                break;
            case stateSelect:
                postState(stateSelect);
                break;
            // Offers the other player (1 - playerId) a response first. An empty list moves
            // straight on to stateResolve; a non-empty one is sent as a ChainUpdateMsg, and the
            // flow waits in stateNext for the client's message.
            case stateNext:{
                if (isLastTwoBy( 1-playerId )) {
                    enterState(stateResolve);
                    return;
                }
                ArrayList toActionList = resolveActions(actions, playerId, 1-playerId);
                if(toActionList.size()>0){
                    sendChainUpdate(toActionList, playerId, 1-playerId);
                  }else{
                      enterState(stateResolve);
                  }
                
            }
            break;
            
            // Offers playerId the chance to add to its own card; if it has nothing, the chain
            // ends.
            case stateResolve:
            {
                if (isLastTwoBy( playerId )) {
                    enterState(stateEnd);
                    return;
                }
                ArrayList toActionList = resolveActions(actions, playerId, playerId);
                if(toActionList.size()>0){
                    sendChainUpdate(toActionList, playerId, playerId);
                  }else{
                      enterState(stateEnd);
                  }
            }
                break;
        
            case stateMagicCard:
                postState(stateMagicCard);
                break;
            case statePutFadong:
                postState(statePutFadong);
                break;
            case stateFanzhuan:
                postState(stateFanzhuan);
                break;
            case stateEnd:
                postState(stateEnd);
                break; 
        }
    }

    /**
     * True only when chainActive is set and the two newest entries were both added by pid. For
     * example, entries by 0, 1, 1 give true for 1 and false for 0. Fewer than two entries always
     * give false.
     */
    private boolean isLastTwoBy(int pid){
        if(!chainActive ){return false;}
        
        if(fadongList.size()<2)
            return false;
        if (((com.net.model.FadongItem)fadongList.get(fadongList.size() - 1)).playerId == pid
                && ((com.net.model.FadongItem)fadongList.get(fadongList.size() - 2)).playerId == pid) {
            return true;
        }
        return false;
    }
    
    @Override
    public void intoNextState(int id) {
        Logger.debug(TAG,"liansuo "+liuchengId+"  intoNextState id="+id);
        switch (id) {
            // With a current card, this marks the card endEffect when checkEndEffect says so, and
            // ends the chain at once for effect types 34 and 26 before any response is offered.
            // With no current card, as right after startLiansuo, the actions passed in are offered
            // unchanged.
            case stateSetup:
                if (currentFadongCard != null ) {
                    if (FadongAffect_magicCard.checkEndEffect(false, currentFadongCard, currentFadongCard.conditionIndex))
                        currentFadongCard.endEffect = true;
                    CardEffect effect= currentFadongCard.getEffect(currentFadongCard.conditionIndex) ; 
                    if( effect.effectType == 34||effect.effectType == 26  ){
                        enterState(stateEnd);
                        return;
                    } 
                    buildConditionsInChi(currentFadongCard,currentFadongCard.conditionIndex,false);
                }
                enterState(stateNext);
                break;
            // Asks the card's owner to choose targets. The id of a missing vicarious card or
            // target is sent as 0, and the reply arrives as message 2020.
            case stateSelect: {
                
                CardEffect ce = currentFadongCard.getEffect(currentFadongCard.conditionIndex);
                Card2 vicariousCard = ce.vicariousCard;
                Card2 vicariousTarget =null ;
                if(vicariousCard!=null){
                    vicariousTarget = vicariousCard.targetCard;
                }
                AskUseCardMsg askUseCard = new AskUseCardMsg(currentFadongCard.getOwner(), currentFadongCard.getId(), currentFadongCard.conditionIndex, 0,   vicariousCard==null?0:vicariousCard.getId(),   vicariousTarget == null?0: vicariousTarget.getId(),ce.askParam);
                askUseCard.liuchengid = liuchengId;
                server.sender.send(askUseCard);
            }
                break;
            // Target mode 13 stores the chosen cards as random targets, then reports the use with
            // mode and args zeroed and no target list. Other modes pass the stored values
            // unchanged. The card then joins the chain through playFadongCard with
            // forceUseCondition true, so no target selection is asked again.
            case stateMagicCard:
            {
                Card2 magicCard = server.game.getCard(fadongMagicId);
                CardEffect ce = magicCard.getEffect(fadongIndex);
                if (fadongMagicArg1 == 13) {
                    ce.setRandomTargets(CardIds.toCards(server.game, fadongTargets) );
                    server.sendEngine.useCard(playerId, fadongMagicId, 0, 0, null, true,fadongArgs);
                }else{
                    server.sendEngine.useCard(playerId, fadongMagicId, fadongMagicArg1, fadongMagicArg2, fadongTargets, true,fadongArgs);
                }
                
                if (magicCard != null) {
                    MagicEffectMsg effectMsg = new MagicEffectMsg(magicCard.getOwner(), magicCard.getId(), magicCard.slot);
                    server.sender.send(effectMsg);
                }
                Logger.debug(TAG,"intoNextState LIansuoSTATE_putFadongCardToGround  fadongCard_near="+fadongCardNear.name);
                playFadongCard(playerId, magicCard, fadongIndex, 0,  5,true );
                break;
            }
            // Applies the put card's targets, condition index, arg targets and extra to its
            // effect. A missing card or effect drops the flow to state 0.
            case statePutFadong: {
                Card2 magicCard = server.game.getCard(magicCardId);
                if(magicCard==null){
                    enterState(0);
                    return;
                }
                
                CardEffect ce = magicCard.getEffect(magicCardConditionIndex);
                if(ce!=null){
                    ce.setTargets(magicCardFuchu,server.game.getCards(magicCardFuchu));
                    // A card entering zone 9 clears slot 10. The player's own slot 10 card is
                    // destroyed whenever it is another card; the opponent's only when its scope is
                    // 1.
                    if(  magicCard.getZone() ==  9 ){
                        Player p = server.game.getPlayer(playerId);
                        if(p.slots[10]!=null && p.slots[10]!=magicCard ){
                            server.sendEngine.destroyCard(p.slots[10], 1001,p.slots[10]); 
                       }
                        p = server.game.getPlayer(1-playerId);
                        if(p.slots[10]!=null && p.slots[10]!=magicCard &&p.slots[10].getScope()==1){
                            server.sendEngine.destroyCard(p.slots[10], 1001,p.slots[10]); 
                       }
                    }
            
                   
                    
                    magicCard.conditionIndex = magicCardConditionIndex;
                    CardEffect effectTemp = magicCard.getCurrentEffect();
                    EffectCondition  ec =effectTemp.getArgCondition() ;
                    if (magicCardArgs != null && magicCardArgs.length > 0&& ec!=null  ) {
                        effectTemp.setArgTargets(CardIds.toCards(server.game, magicCardArgs),ec);
                    }
                    effectTemp.extra = magicCardExtra;
                    // After a put card, a first decline ends the chain; playFadongCard clears this
                    // again when it adds a card.
                    outWhenFirstCancel = true;

                    

                    
                    
                    if(magicCard.getCategory() ==1 ){
                        Player p = server.game.getPlayer(playerId);
                        server.refreshPlayer(p);
                    }
                    // A type 1 card with effect type 34 joins directly through addFadongCard, and
                    // its use is reported only when arg1 is non-zero. Every other card is copied
                    // into the fadong fields for stateMagicCard.
                    if(magicCard.getType() ==1 && magicCard.getEffect(magicCardConditionIndex) .effectType == 34 ) {
                        if(magicCardArg1!=0)
                        server.sendEngine.useCard(playerId, magicCardId, magicCardArg1, magicCardArg2, magicCardFuchu, true,magicCardArgs);
                        addFadongCard(playerId, magicCard, magicCardConditionIndex);
                    }else{
                        fadongMagicId = magicCardId;
                        fadongMagicArg1 = magicCardArg1;
                        fadongMagicArg2 = magicCardArg2;
                        fadongTargets = magicCardFuchu;
                        fadongCardNear = magicCard ;
                        fadongIndex = magicCardConditionIndex;
                        fadongArgs = magicCardArgs;
                        enterState(stateMagicCard);
                    }
                    
                }else{
                    enterState(0);
                }
                
                break;
            }
            
            // Announces the reversed card and adds it under its owner. forceUseCondition false
            // lets playFadongCard first ask for targets when the effect needs them.
            case stateFanzhuan:
            {
                Card2 magicCard = fanzhuanCard;
                if (magicCard != null ) {
                    MagicEffectMsg effectMsg = new MagicEffectMsg(magicCard.getOwner(), magicCard.getId(), magicCard.slot);
                    server.sender.send(effectMsg);
                }
                Logger.debug(TAG,"intoNextState LIansuoSTATE_putFanzhuan  magicCard="+magicCard.name);
                playFadongCard(magicCard.getOwner(), magicCard, fanzhuanIndex, 0,  5, false );
                break;
            }
            
            // Resets state to 0 first, then reports how many cards joined. Each entry is handed to
            // serverLogic in fadongList order, and every entry but the first is flagged inChain.
            // All of them share one FadongChain, whose entries list is fadongList itself.
            case stateEnd: {
                enterState(0);
                sendFadongCount((short) fadongList.size());
                if (fadongList.size() > 0) {
                    com.net.model.FadongChain chain = new com.net.model.FadongChain();
                    chain.entries = fadongList;
                    Logger.debug(TAG,"liansuo "+liuchengId+"  intoNextState id="+id+" ,fadonglist.size()="+fadongList.size());
                    int index=0;
                    for (Object o1:fadongList) {
                        com.net.model.FadongItem e=(com.net.model.FadongItem)o1;
                        if(index!=0)
                            e.card.inChain=true;
                        index++;
                        int conditionIndex = e.conditionIndex;
                        // The condition index and vicarious card are saved before event 27 fires
                        // and written back after it. That way the values the card joined with
                        // reach addMagicCard, even if an event handler changed them.
                        Card2 vicariousCard = e.card.getEffect(conditionIndex).vicariousCard; 
                        ArrayList flipActions = new ArrayList();
                        flipActions.add(new CardAction(e.card, 32, 0));
                        server.fireCardEvent(e.card,flipActions,27);

                        e.card.conditionIndex = conditionIndex;
                        e.card.getEffect(e.conditionIndex).vicariousCard=vicariousCard;
                        FadongAffect_magicCard affect =  server.serverLogic.addMagicCard(e.playerId, e.card, e.conditionIndex,true,false,false);
                        affect.liansuoChain = chain;
                    }         
                }
            }
                break;

        }
    }

    /**
     * Opens a chain from a ready action list. playerId becomes the other player of
     * triggerPlayerId, so stateNext first asks triggerPlayerId. The list is kept, not copied, and
     * must not be empty. Its last action supplies the chain's card, and the display owner is 0
     * when that card is null.
     */
    public void startLiansuo(int chainType, int triggerPlayerId, ArrayList action, boolean outWhenFirstCancel,int liansuoDepth) {
        this.playerId = 1- triggerPlayerId;
        this.actions = action;
        CardAction lastAction = (CardAction) action.get(action.size() - 1);
        int displayId = lastAction.card == null ? 0 : lastAction.card.getOwner();
        chainInfo = new com.net.model.ChainInfo(chainType, lastAction.card, displayId);
        enterState(stateSetup);
        this.outWhenFirstCancel = outWhenFirstCancel ;
        this.liansuoDepth = liansuoDepth;
    }

 Card2 currentFadongCard;
    
    /**
     * Adds a card unless that same Card2 object is already in fadongList, then always enters
     * stateSetup. A duplicate therefore re-runs setup for the previous current card without adding
     * an entry.
     */
    public void addFadongCard(int playerId,Card2 magicCard,int index){
        boolean inChain = false;
        for (Object o : fadongList)
            inChain |= ((com.net.model.FadongItem) o).card == magicCard;
        if(!inChain ){
            this.playerId = playerId;
            this.currentFadongCard = magicCard;
            magicCard.conditionIndex = index;
            CardEffect ce =  magicCard.getEffect(index) ;
            fadongList.add(new com.net.model.FadongItem(this.playerId, magicCard, index, ce.vicariousCard, ce.extra));
        }
        enterState(stateSetup);
    }

    /**
     * Makes magicCard the chain head. Unless forced, an effect that needs a selection (selectCount
     * above 0 or kind 30) goes to stateSelect, and the card is added later when message 2020 calls
     * addFadongCard. Otherwise it is added now under playerId, and setup runs for it.
     */
    public void playFadongCard(int playerId, Card2 magicCard, int index, int fuchuAmount, int delay,boolean forceUseCondition) {
         currentFadongCard = magicCard;
         magicCard.conditionIndex = index;
        chainInfo = new com.net.model.ChainInfo(1, magicCard, magicCard.getOwner());
        if ( !forceUseCondition  && ( magicCard.getCurrentEffect().selectCount > 0 || magicCard.getCurrentEffect().getKind() == 30) ) {
            enterState(stateSelect);
        } else {
            CardEffect ce = magicCard.getEffect(index);
            fadongList.add(new com.net.model.FadongItem(playerId, magicCard, index, ce.vicariousCard, ce.extra));
            this.playerId = playerId;
            // For a type 2 card, each player holding plus value 140 gets loseLp with the negated
            // amount of that value.
            if (magicCard.getType() == 2) {
                Player p = server.game.getPlayer(magicCard.getOwner() );
                PlusValue pv = p.getPlusValue(140);
                if(pv != null){
                    server.sendEngine.loseLp(pv.template, p.getId(), -pv.amount,false, true);
                }
                p = server.game.getPlayer(1-magicCard.getOwner() );
                 pv = p.getPlusValue(140);
                if(pv != null){
                    server.sendEngine.loseLp(pv.template, p.getId(), -pv.amount, false,true);
                }
            }
            // Sends chain position codes. If the first entry's card number is 852, the new card
            // gets size + 1. Otherwise a lone card sends nothing, the second card also reports the
            // first card as 1, and each later card sends its own size; the third, for example,
            // sends 3.
            if (fadongList.size() >= 1 ){
                
                com.net.model.FadongItem  first=   (com.net.model.FadongItem)fadongList.get(0 ) ;
                if (first.card.getCardNo() == 852 ) {
                    sendCardInfo(this.playerId, currentFadongCard, fadongList.size() + 1);
                }else{
                    if (fadongList.size() >= 2  ) {
                        if (fadongList.size() == 2) {
                            sendCardInfo(first.playerId, first.card, 1);
                        }
                        sendCardInfo(this.playerId, currentFadongCard, fadongList.size());
                    }
                }
            }
            enterState(stateSetup);
        }
        // Both branches clear the flag, so once a card has been played, a decline goes through
        // stateResolve.
        this.outWhenFirstCancel = false;
    }
    
    
    /**
     * Stores the reversed card and mode for stateFanzhuan. The mode is used by the next condition
     * build.
     */
    public void putFanzhuanInLiansuo(Card2 magicCard,int index,int liansuoDepth,int fanzhuanMode){
        Logger.debug(TAG,"liucheng_liansuo putFanzhuanInLiansuo  pfadongCard_fanzhuan="+magicCard.name );
        fanzhuanCard = magicCard;
        fanzhuanIndex = index;
        this.fanzhuanMode = fanzhuanMode;
        this.liansuoDepth = liansuoDepth;
        enterState(stateFanzhuan);
    }
    
    /**
     * Records the player being asked and the cards it may use in chainInfo. It sends them as ids,
     * together with the current chain length.
     */
    public void sendChainUpdate(ArrayList cardList, int activePlayerId, int playerId) {
        this.chainInfo.update(playerId, cardList);
        short[] cardIds = CardIds.toIds(cardList);
        ChainUpdateMsg updateChain = new ChainUpdateMsg(this.chainInfo.activePlayer, this.chainInfo.owner, this.chainInfo.type, this.chainInfo.card == null ? 0 : this.chainInfo.card.getId(), cardIds, fadongList.size());
        updateChain.liuchengid = liuchengId;
        server.sender.send(updateChain);
    }

    @Override
    public void handleMessage(IMessage pMessage) {

        switch (pMessage.getFlag()) {

            // a card was put into the chain
            case 2012: {
                // Copies the put card's data into fields. A null target list becomes an empty one,
                // so statePutFadong never passes null targets on.
                PutMagicCardMsg m = (PutMagicCardMsg) pMessage;
                playerId = m.playerId;
                magicCardId = m.cardId;
                magicCardArg1 = m.arg1;
                magicCardArg2 = m.arg2;
                magicCardConditionIndex = m.conditionIndex;
                magicCardFuchu = m.fuchu;
                magicCardArgs = m.args;
                magicCardExtra = m.extra;
                if (magicCardFuchu == null) {
                    magicCardFuchu = new int[0];
                }
                Logger.info(TAG,"Liucheng_liansuo  handle message=" + pMessage + " playerid= " + playerId + ",magicCard=" + magicCardId + ",fuchusize=" + magicCardFuchu.length);
                enterState(statePutFadong);

            }
            break;

            // a player passed on responding to the chain
            case 2013: {
                // Only a decline acts. At stateNext it moves to stateResolve, or ends at once when
                // outWhenFirstCancel is set; at stateResolve it ends. In any other state there is
                // no move, but the result message is still sent. The local playerId hides the
                // field, which stays unchanged.
                com.net.message.FadongMessage finishFadong = (com.net.message.FadongMessage) pMessage;
                int playerId = finishFadong.playerId;
                int magicCardId = finishFadong.cardId;
                boolean canFadong = finishFadong.isFadong;
                 Logger.info(TAG,"server  handle message=" + pMessage + " playerid= " + playerId + ",fadongCard=" + magicCardId + ",isFadong=" + canFadong +",isoutWhenFirstCancel="+ outWhenFirstCancel );
                if (!canFadong) {
                    if (state == stateNext) {
                        if(outWhenFirstCancel){
                            enterState(stateEnd);
                        }else{
                            enterState(stateResolve);
                        }
                    }else if(state==stateResolve){
                        enterState(stateEnd);
                    }
                    
                    FadongResultMsg unableFadong = new FadongResultMsg(playerId,false);
                    server.sender.send(unableFadong);
                }

            }
            break;
            
            // answer to a fadong request
            case 2020: {
                // Accepting applies the chosen targets and args to the effect and adds the card
                // under its owner through addFadongCard. Declining reports false for the owner and
                // ends the chain.
                CanFadongMsg m = (CanFadongMsg)pMessage;
                if(m.isFadong){
                    int magicCardId = m.cardId;
                    int targetMode = m.targetMode;
                    int targetArg = m.targetArg;
                    int conditionId = m.conditionIndex;
                    int[] targets = m.targets;
                    int[] fadongArgs = m.args;
                    
                    if (targets == null) {
                        targets = new int[0];
                    }
                    Card2 magicCard = server.game.getCard(magicCardId);
                    CardEffect ce = magicCard.getEffect(conditionId);
                    if (targetMode == 13) {
                        ce.setRandomTargets(CardIds.toCards(server.game, targets));
                    }
                    
                    // The use is reported before the targets are set on the effect; mode 13 random
                    // targets are stored before it.
                    server.sendEngine.useCard(magicCard.getOwner(), magicCardId, targetMode, targetArg, targets, false, fadongArgs);
                
                    if(magicCard.getCategory() ==1 ){
                        Player p = server.game.getPlayer(magicCard.getOwner());
                        server.refreshPlayer(p);
                    }
                
                    Logger.info(TAG,"server  handle message=" + pMessage + " playerid= " + playerId + ",magicCard=" + magicCardId   );
                    
                    ce.setTargets(targets,server.game.getCards(targets));
                    magicCard.conditionIndex = conditionId;
                    EffectCondition  argCondition =  ce.getArgCondition();
                    if (fadongArgs != null && fadongArgs.length > 0 && argCondition!=null ) {
                        ce.setArgTargets(CardIds.toCards(server.game, fadongArgs),argCondition );
                    }
                    if (fadongArgs != null && fadongArgs.length > 0) {
                        com.net.message.FadongArgsMsg argsMsg=new FadongArgsMsg(magicCard.getOwner(), magicCard.getId(),fadongArgs,conditionId, 0,ce.argType,ce.extra);
                        server.sender.send(argsMsg);
                    }
        
                    addFadongCard(magicCard.getOwner(),magicCard, conditionId);
                }else{
                    Card2 card=server.game.getCard(m.cardId);
                    FadongResultMsg unableFadong = new FadongResultMsg(card.getOwner(),false);
                    server.sender.send(unableFadong);
                    enterState(stateEnd);
                }
               
               
            }
            break;

        }
    }
    
    
    /**
     * Tells the clients of this flow, tagged with liuchengId, how many cards joined the chain.
     */
    public void sendFadongCount(short count) {
        FadongCountMsg countMsg=new FadongCountMsg(count);
        countMsg.liuchengid=liuchengId;
        server.sender.send(countMsg);
   }
    
    /**
     * code is the card's position in the chain as worked out in playFadongCard.
     */
    public void sendCardInfo(int playerId,Card2 card,int code){
         ChainCardInfoMsg magicCardInfo=new ChainCardInfoMsg(playerId,card.getId(),code);
         magicCardInfo.liuchengid=liuchengId;
         server.sender.send(magicCardInfo);
    }
    
    
    
    
}
