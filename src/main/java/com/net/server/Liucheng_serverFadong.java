/*
 * Runs one card's activation outside a chain. addFadongCard either asks the owner to choose
 * targets or hands the card straight to serverLogic.addCard. The owner's reply arrives as message
 * 2020: accepting applies the targets and args to the effect and goes to stateDone, while
 * declining goes to stateWait. Both finishing states reset state to 0 before acting.
 */
package com.net.server;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.game.Card2;
import com.net.message.AskUseCardMsg;
import com.net.message.CanFadongMsg;
import com.net.message.FadongArgsMsg;
import com.net.message.FadongResultMsg;
import com.util.CardIds;
import com.util.Logger;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * Server side flow for a single fadong card outside a chain.
 */
public class Liucheng_serverFadong extends ActionState {
    public  String logName="Liucheng_serverFadong";
    /**
     * State ids; 0 marks the flow as finished and matches no case.
     */
    final int stateInit = 2;
    final int stateWait = 9;
    final int stateDone = 10;
    AttackState server;

    int playerId;
    Card2 fadongCard;
    int conditionId;
    /**
     * Sent in the ask message as 1 for a reversed card, 0 otherwise.
     */
    boolean isFanzhuan=false;

    /**
     * liuchengType 8 marks this flow kind; server supplies the game, logic and sender.
     */
    public Liucheng_serverFadong(AttackState server) {
        super();
        liuchengType = 8;
        this.server = server;
    }

    /**
     * Records the state and posts the three known ids; any other id, such as 0, only changes
     * state.
     */
    private void enterState(int id) {
        state = id;
        Logger.info("cclient", "serverFadong " + liuchengId + "  intoState id=" + id);
        switch (id) {
            case stateInit:
                postState(stateInit);
                break;
            case stateWait:
                postState(stateWait);
                break;
            case stateDone:
                postState(stateDone);
                break;
        }
    }

    @Override
    public void intoNextState(int id) {
        Logger.info("cclient", "serverFadong " + liuchengId + "  intoNextState id=" + id);
        switch (id) {
            // Asks the owner to choose targets. Missing vicarious card or target ids are sent as
            // 0.
            case stateInit: {
                CardEffect ce = fadongCard.getEffect(conditionId);
                Card2 vicariousCard =    ce.vicariousCard;
                Card2 vicariousTarget  =  null;
                if (vicariousCard != null) {
                    vicariousTarget = vicariousCard.targetCard;
                }
                AskUseCardMsg askUseCard = new AskUseCardMsg(fadongCard.getOwner(), fadongCard.getId(), conditionId,isFanzhuan?1:0, vicariousCard==null?0:vicariousCard.getId(),vicariousTarget==null?0:vicariousTarget.getId(),ce.askParam);
                askUseCard.liuchengid=liuchengId;
                server.sender.send(askUseCard);
            }

            break;

            // A declined activation ends the flow and sends a FadongResultMsg for the owner with
            // true.
            case stateWait: {
                enterState(0);
                FadongResultMsg unableFadong = new FadongResultMsg(this.fadongCard.getOwner(),true);
                server.sender.send(unableFadong);
            }

            break;

            // Adds the card with the stored condition index; for a selection this is the index
            // taken from the reply.
            case stateDone: {
                enterState(0);
                fadongCard.conditionIndex = conditionId;
                server.serverLogic.addCard(fadongCard.getOwner(), fadongCard, conditionId,  false,false) ;
            }
            
            
                break;
        }

    }

   /**
    * A card whose effect needs no selection skips the question and is added at once. The log shows
    * the card's current conditionIndex, not the one passed in.
    */
   public void addFadongCard(Card2 magicCard, int conditionIndex,boolean fanzhuan) {
       Logger.warn("cclient", "serverFadong liuchengid="+liuchengId+"  addFadongCard Card="+magicCard.name+",condition="+magicCard.conditionIndex);
        this.fadongCard = magicCard;
        this.conditionId = conditionIndex;
        isFanzhuan=fanzhuan;
        if(this.fadongCard.getEffect(conditionIndex).selectCount >0|| this.fadongCard.getEffect(conditionIndex).getKind() ==30)
            enterState(stateInit);
        else
            enterState(stateDone);
    }

    @Override
    public void handleMessage(IMessage pMessage) {
        switch (pMessage.getFlag()) {
            
            // answer to a fadong request
            case 2020: {
                CanFadongMsg m = (CanFadongMsg)pMessage;
                if(m.isFadong){
                    int magicCardId = m.cardId;
                    int targetMode = m.targetMode;
                    int targetArg = m.targetArg;
                    int conditionId = m.conditionIndex;
                    int[] targets = m.targets;
                    int[] fadongArgs = m.args;

                    Card2 magicCard = server.game.getCard(magicCardId);
                    // Only these target modes turn a missing list into an empty one; any other
                    // mode keeps null.
                    if (( targetMode == 2  ||targetMode == 11 ||targetMode == 6 ||    targetMode == 12   ||    targetMode == 9   ||    targetMode == 10   ||  targetMode == 7  ) && targets == null) {
                        targets = new int[0];
                    }
                     playerId=magicCard.getOwner();
                    Logger.info("cclient", "server  handle message=" + pMessage.getFlag() + ",magicCard=" + magicCardId   +" canFadongConditonID= "+conditionId);
                    
                    CardEffect ce = magicCard.getEffect(conditionId);
                    if (targetMode == 13) {
                         ce.setRandomTargets(CardIds.toCards(server.game, targets));
                    }
                    
                    server.sendEngine.useCard(playerId, magicCardId, targetMode, targetArg, targets, false, fadongArgs);
                    // The reply's condition index replaces the one given to addFadongCard, and
                    // fadongCard is replaced by the reply's card, so stateDone adds what the
                    // client chose.
                    this.conditionId = conditionId;
                
                
                    ce.setTargets(targets,server.game.getCards(targets));
                    magicCard.conditionIndex = this.conditionId;
                    EffectCondition  argCondition =  ce.getArgCondition();
                    
                    
                    if (fadongArgs != null && fadongArgs.length > 0 && argCondition!=null ) {
                        ce.setArgTargets(CardIds.toCards(server.game, fadongArgs),argCondition);
                    }
        
                    
                   
                    
                    // Arg choices are also broadcast to the clients, with the effect's arg type
                    // and extra.
                    if (fadongArgs != null && fadongArgs.length > 0) {
                        com.net.message.FadongArgsMsg argsMsg=new FadongArgsMsg(magicCard.getOwner(), magicCard.getId(),fadongArgs,conditionId, 0,ce.argType,ce.extra);
                        server.sender.send(argsMsg);
                    }
                    
                    
               
                    this.fadongCard = magicCard;
                    enterState(stateDone);
                }else{
                    enterState(stateWait);
                }
               
            }
            break;

        }
    }

}
