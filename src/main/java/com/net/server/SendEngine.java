/*
 * Carries out game actions on the server and tells the clients, through the sender of the shared
 * AttackState. Many methods just build one message and send it. Others first change the game model
 * (drawing, moving to the graveyard, turn resets, effect costs) or fire trigger checks through
 * context. destroyCard starts a Liucheng_gravey state for each card, and drawing, expiry, skill
 * effects, link checks and checkSiDu all destroy cards through it. enterProcess announces a phase
 * and then starts the draw or standby flow. gameOverSent is the only state kept here, so only one
 * game-over message goes out per engine.
 */
package com.net.server;

import com.util.Logger;
import com.game.Card2;
import com.game.PlusValue;
import com.game.Player;
import com.net.action.CardAction;
import com.net.message.SendDrawCard;
import com.net.message.SendFlagUpdate;
import com.net.message.SendUpdate;
import com.net.message.SendSkill;
import com.net.message.SendCardLink;
import com.net.message.SendControl;
import com.net.message.SendGameOver;
import com.net.message.SendLoseLp;
import com.net.message.SendShortUpdate;
import com.net.message.SendCardDestroyed;
import com.net.message.SendCardHurt;
import com.net.message.SendSkillEffect;
import com.net.message.SendCardEvent;
import com.net.message.SendShowChange;
import com.net.message.SendProcessChange;
import com.effect.CardEffect;

import java.util.ArrayList;

public class SendEngine {
	/**
	 * Set by the first sendGameOver, so later calls send nothing, whatever player or rule they
	 * name.
	 */
	public boolean gameOverSent =false;
	AttackState context;
	
	public SendEngine(AttackState context)
	{
		this.context = context;
		gameOverSent =false;
	}
    //抽卡动作
	public ArrayList drawCards(int playerId, int num,int spic, int sourceId,SpicPosition position)
	{	
		// Sends one draw message for the whole batch. Unless the game state is 2, it then draws,
		// fires card event 32 for each card, runs checkSiDu unless position is spicNotLast, and
		// fires the player's checks for the batch keyed on its first card. In state 2 the cards
		// only leave the deck, with no triggers.
		ArrayList cards = null;
		Player player = context.game.getPlayer(playerId);
		//发送抽卡消息
		SendDrawCard msg = new SendDrawCard(playerId,num,spic != 0, sourceId);
		context.sender.send(msg);//如果多张抽卡，是一个消息发出
		if(context.game.getGameState()!=2)
		{
	
			
 	  cards = player.getCardsFromDeck(num);//从牌堆牌顶摸多张牌，包括删除牌堆中的牌
 	  // Short deck: the opponent (1 - playerId) gets a WaitForDraw state, and any cards that were
 	  // drawn still go through the triggers below; for example, num 2 with one card left returns a
 	  // list of one.
 	  if(cards.size()<num)//如果卡牌组余数不够 对手赢
 	  {
 		 WaitForDraw wait = new WaitForDraw(context,0,1-playerId);
 		 context.addState(wait);
 	  }
 	  
 	  for(Card2 card:(ArrayList<Card2>)cards)
 	  {
 		//Plus 抽到某张卡后，触发卡的效果			
 		ArrayList drawnActions = new ArrayList();	
 		drawnActions.add(new CardAction(card,36,0));	
 		context.fireCardEvent(card, drawnActions, 32);	

 	  
 	  }
 	 if(position != SpicPosition.spicNotLast)
				checkSiDu(player,cards);  	
		  //Plus select 这里 可以选择是否发动效果
		 Card2 card  = null;
	  	// An empty draw leaves card null and skips both the player checks and timing 14.
	  	if(cards!=null&&cards.size()>=1)
	  		card= (Card2)cards.get(0);
	  	if(card!=null){
	  		ArrayList playerActions = new ArrayList();
	  		playerActions.add(new CardAction(card,36,0));	
		
	  		context.fireForPlayer(playerId, playerActions, true, cards);
   
	  	if(position==SpicPosition.spicLast||position == SpicPosition.otherplus){
	  	ArrayList timingActions = new ArrayList();	
	  	timingActions.add(new CardAction(card,0,65));
	  	context.fireTiming(14, playerId, timingActions, true, false);
	  	}
	  	}
 	  return cards;
		}
		else{
			cards = player.getCardsFromDeck(num);
			return cards;
		}
	}
	
	public void sendGameOver(int playerId, int ruleId,int from){
		Logger.d("cmd", "sendGameOver  fromid="+from);
		if(!gameOverSent)
		{
		
			SendGameOver msg = new SendGameOver(playerId,ruleId);
			context.sender.send(msg);
	
		 gameOverSent =true;
		}
	}
	public void sendSkill(int playerId,int skill,int cardId,int flag){
		SendSkill msg =  new SendSkill(playerId,skill,cardId,flag);
		context.sender.send(msg);		

	}
	
	public void sendCardEvent(int playerId,int eventId, int targetCardId,int cardId,int value)
	{
		SendCardEvent msg = new SendCardEvent(playerId,eventId,targetCardId,cardId,value);
		context.sender.send(msg);
	}
	//全局技能处理发送效果！！！
	public void sendSkillEffect(int playerId,int effectId, int targetId,int cardId,int[] args, boolean isSc, int spic[]){

	
		// Local effects happen before the message. Effect 8 passes half the player's life, halved
		// as integers so 7999 gives 3999, and effect 1 passes cardId in that place. The listed
		// destroy effects need args to be non-null and destroy each id in it as side 14, with the
		// target card as interrupt card. Any other id only sends the message.
		switch(effectId)
		{
		case 1:
			context.serverLogic.addAttack(context.game.getCard(targetId), playerId, cardId, false, true);
			break;
		case 8:
			Player player =context.game.getPlayer(playerId);
			context.serverLogic.addAttack(context.game.getCard(targetId), playerId, player.getLife()/2, false, true);
			break;

		case 2:
		case 11:
		case 5:
		case 6:
		case 12:
		case 9:
		case 10:
		case 7:
			for(int i=0;i<args.length;i++)
			{
				int arg = args[i];
				
				destroyCard(context.game.getCard(arg), 14, context.game.getCard(targetId),true, true);
			}
		    break;
		default:
			
		
		}
		
		SendSkillEffect msg = new SendSkillEffect(playerId,effectId,targetId,cardId,args,isSc, spic);
 		context.sender.send(msg);
 		
		
	}
	public void sendShortUpdate(int playerId, short[] data)
	{
		SendShortUpdate msg = new SendShortUpdate(playerId,data);
		context.sender.send(msg);
	}
	//生命值处理 扣血 处理直接伤害
	public void loseLp(Card2 fromCard,int playerId,int lp,boolean isE,boolean isSc)
	{
		//Plus 回复转为扣血
		if(lp<0)
			if(context.game.getPlayer(playerId).hasStatus(146))	{
			lp = -lp;
			}
		
		// A loss of 2000 or more uses up the player's plus value 144 once: a separate message
		// gives back its amount as a gain and the value is removed, and the full loss is still
		// sent afterwards.
		if(lp>=2000)
		{
			Player player = context.game.getPlayer(playerId);
			PlusValue pv = player.getPlusValue(144);
			if(pv!=null)
			{
				SendLoseLp msg = new SendLoseLp(playerId,-pv.amount,true);
				context.sender.send(msg);
				
				player.plusValues.remove(pv);
			}
		}
		
		SendLoseLp msg = new SendLoseLp(playerId,lp,isSc);
		context.sender.send(msg);
		Logger.d("docmd", "FadongAffect_loselp  playerid="+playerId+"  ,loselp="+lp);
		// An lp of 0 sends only the message. A loss fires timing 8 when isE is true; when isSc is
		// true and the card belongs to the other player, it fires that card's event 33 and the
		// checks for 1 - playerId. A gain fires action 39 for the player.
		if(lp>0){
		if(isE)
		{
			ArrayList list = new ArrayList();
			list.add(new CardAction(playerId,null,0,33,lp));
			
			context.fireTiming(8,playerId, list, false, true);

		}
		if(isSc&&fromCard!=null&&fromCard.getOwner()!=playerId)//怪兽效果影响
		{
		
			ArrayList list = new ArrayList();
			list.add(new CardAction(playerId,fromCard,9,0,lp));	
			context.fireCardEvent(fromCard, list, 33);
	
		}
		if(isSc&&fromCard!=null&&fromCard.getOwner()!=playerId)//怪兽效果影响
		{
			
			ArrayList list = new ArrayList();
			list.add(new CardAction(playerId,fromCard,9,0,lp));
			ArrayList targetList = new ArrayList();
			if(fromCard!=null)
			targetList.add(fromCard);
			context.fireForPlayer(1-playerId, list, false,targetList);
	
		}
		}
		else if(lp<0){
			ArrayList list = new ArrayList();
			list.add(new CardAction(playerId,null,39,0));
			//集中处理gainlp效果
			context.fireForPlayer(playerId, list, false, null);
		}
	
	}
	public void destroyCard(Card2 card,int playerId,Card2 interruptCard) {
		destroyCard(card,playerId,interruptCard,true,true);
	}
	
	//根据牌类，开启墓地流转状态机器
	public void destroyCard(Card2 card,int playerId,Card2 interruptCard, boolean isE,boolean isSc)
	{
		// A card with status 74 survives when the interrupting card is outside zone 1; with no
		// interrupting card, that check does not apply.
		if(card==null)
			return ;
		if(card.hasStatus(74)&&interruptCard!=null&&interruptCard.getZone()!=1)
			return;
		card.ownerIndex=context.game.getPlayer(card.getOwner()).getId();
		Player player = context.game.getOwnerOf(card);
		// A card in zone 2 destroyed by the other player's card is also added to its owner's
		// pendingCards.
		if(interruptCard!=null&&(interruptCard.getOwner()!=card.getOwner()&&card.getZone()==2))
		{
			player.pendingCards.add(card);
		}
		// Each call creates its own Liucheng_gravey, so destroying several cards runs several
		// flows; it is added to context before start runs.
		Liucheng_gravey liucheng = new Liucheng_gravey(context);
		context.addState(liucheng);
		liucheng.start(card,playerId,interruptCard,isE,isSc);
	}
	public void destroyCardSilently(Card2 card,int playerId, Card2 interruptCard) {
		
		// Same as destroyCard with isSc false; isE stays true.
		destroyCard(card,playerId,interruptCard,true,false);
	}
	
	public void sendUpdate(boolean outControl,int side, int target, int rival, int p1, int p2, int p3) {
		SendUpdate msg = new SendUpdate(side,target,rival,p1,p2,p3);
				msg.isOutContorl = outControl;
				context.sender.send(msg);
				
	}

	
	public void sendControl(boolean outControl, int side, int target) {
		SendControl msg = new SendControl(side,target,false);
		msg.isOutContorl = outControl;
		context.sender.send(msg);
		
	}
	
	public void sendFlagUpdate(boolean outControl,int side, int cardId,int type, byte flag, boolean isSc)
	{
		context.game.refresh(cardId);
		SendFlagUpdate msg = new SendFlagUpdate(side,cardId,type,flag,isSc);	
		msg.isOutContorl = outControl;
		context.sender.send(msg);

	}
	public void addProcessAffect(boolean outControl,int side,int cardId,int process,boolean isSc)	{	
		Logger.d("cclient", "addProcessAffect isOutControl"+outControl+"  pprocessid id="+process);
		context.game.refresh(cardId);
		ProcessAffect affect =  new ProcessAffect(context,outControl,side,cardId,process,isSc);
	
		// The ProcessAffect is not sent at once but queued in serverLogic, after the card is
		// refreshed.
		context.serverLogic.enqueue(affect, true, false);
	}

	
	public void sendCardLink(boolean outControl,Card2 card) {
		
		// A null card sends id 0.
		SendCardLink msg = new SendCardLink(card==null?0:card.getId());
		msg.isOutContorl = outControl;
		context.sender.send(msg);
	}
	//备注连锁是当一张怪兽破坏后，另一张也被破坏。
	public void checkDestroyLink(boolean isManuelDestroy, Card2 card,int toSide,Card2 interruptCard)
	{		
		// Equip cards are destroyed only when the card is in zone 1, each as side 31 with no
		// interrupt card; linked graveyard cards go only on a manual destroy, with isE false.
		if(card.getZone()==1)
		{
			//清理装备卡
			Logger.d("cclient", "checkDestoryLink  "+card.label+" equipCardList="+card.equipCards.size());
			if(card.equipCards.size()>0)
			{
				ArrayList cardList = card.getEquipCards();
				for(Card2 equipCard:(ArrayList<Card2>)cardList)
				{
					destroyCard(equipCard, 31, null, true, true);
				}
				
			}
		}
		if(isManuelDestroy)
		{
			
			ArrayList list = findLinkedCards(card,toSide,interruptCard);
			for(Card2 toDestroyCard:(ArrayList<Card2>)list)
		{
			destroyCard(toDestroyCard, 31, null, false,true);
		}
		
	}
	}
	
	/**
	 * Link data is the kind-6 plus value: amount is a mode and template is the linked card. A
	 * graveyard card other than card is listed when card links to it with mode 0 or 2, when it
	 * links to card with mode 0 or 1, or when both link to the same template with modes 0 or 2.
	 * For example, card with mode 2 to B lists B if B is in the graveyard. Each graveyard card is
	 * added at most once, in graveyard order.
	 */
	public ArrayList findLinkedCards(Card2 card, int toSide,Card2 interruptCard) {
		//获取墓地卡牌的连锁卡的卡牌列表
		ArrayList graves = context.game.getGraveCards();
	
		ArrayList cardList = new ArrayList();//记录符合连锁编号的卡牌列表
		
		//获取目标卡牌的连锁卡
		
		PlusValue plus = card.getPlusValue(6);
		
		Card2 targetCard = null;
		
		int graveyLink = -1;
		if(plus!=null)
		{
			graveyLink = plus.amount;	
			targetCard = plus.template;
		}
		Logger.d("cclient", "checkDestoryLink  "+card.label+" graveyLink="+graveyLink);
		
		for(Card2 theCard:(ArrayList<Card2>)graves)
		{	
			
			// The card itself is skipped even when it is already in the graveyard.
			if(card.getId()==theCard.getId())
				continue;
				
			if(targetCard!=null)
			{
				Logger.d("cclient", "checkDestoryLink  targetCard="+(targetCard==null?"null":targetCard.label)+"card="+theCard.label+" graveyLink="+graveyLink);	
				if(plus!=null&&targetCard.getId()==theCard.getId()&&(graveyLink==0||graveyLink==2))
				{
            	cardList.add(theCard);
            	continue;
				}
			}	
			
			//套入target连锁
			PlusValue theCardPlus = theCard.getPlusValue(6);
			int toGraveyLink = -1;
			Card2 interCard = null;
			if(theCardPlus!=null)
			{
				toGraveyLink = theCardPlus.amount;	
				interCard = theCardPlus.template;
			}
		    if(interCard!=null)
				{
		    
				    Logger.d("cclient", "checkDestoryLink  interTargetCard="+interCard.label+" toGraveyCard="+card.label);					   
					if(theCardPlus!=null&&interCard.getId()==card.getId()&&(toGraveyLink ==0||toGraveyLink ==1))
					{
	
					  cardList.add(theCard);   			  
					  continue;
					}
					//连锁符合单向
					if(targetCard!=null)
					{
						Logger.d("cclient", "checkDestoryLink  targetCard="+targetCard.label+" interTargetCard="+interCard.label);	
						if(plus!=null&&theCardPlus!=null&&targetCard.getId()==interCard.getId()&&(graveyLink==0||graveyLink==2)
								&&(toGraveyLink ==0||toGraveyLink ==2))
						{
		            	cardList.add(theCard);
						}
					}
					
				}
		    
		    
		}
		
		return cardList;
	}
	public void triggerPlusExpiry(Player player,int timing) {
		// For every card, each plus value tied to this player and timing loses one from rawValue
		// and is removed at 0 or below, so a value of 3 lasts three calls. Kind 26 then acts on
		// its amount: 3 destroys type 1 cards or type 4 cards in subState 2 and otherwise just
		// drops kind 26; 2 only sends a destroyed message; 4 sends a hurt message for the template
		// card and destroys; any other amount destroys. Cards with status 74 are never destroyed
		// here.
		ArrayList allCards = context.game.getAllCards();
		
		for(Card2 card:(ArrayList<Card2>)allCards)
		{
			ArrayList plusValues = card.getPlusValues(player.getId(),timing);
			for(PlusValue pv:(ArrayList<PlusValue>)plusValues)
			{
	
				pv.rawValue--;
				if(pv.rawValue<=0)
				{
					card.removeValue(pv);	
					
					// If the template is of kind 2 and its owner has status 133, kind 26 is
					// removed and no destroy follows.
					if(pv.kind ==26&&pv.template!=null&&pv.template.getKind()==2)
					{
						Card2 template = pv.template;
						Player templateOwner = context.game.getOwnerOf(template);

						if(templateOwner.hasStatus(133))
						{
							card.removePlusValue(26);
							continue;
						}
									
					}
					if(pv.kind ==26)
					{
						if(pv.amount==3)
						{
							// && binds tighter than ||, so this means type 1, or type 4 with
							// subState 2.
							if(card.getType()==1||card.getType()==4&&card.getSubState()==2)
							{
								if(!card.hasStatus(74))
								{
									destroyCard(card, 31, null);
								}
							}
							else
							card.removePlusValue(26);
						}
						else
							if(pv.amount==2){
								SendCardDestroyed msg = new SendCardDestroyed(player.getId(),card.getId()); context.sender.send(msg);
							}
							else	if(pv.amount==4)
							{
								Card2 buffCard = pv.template;
								if(buffCard!=null)
								{
								SendCardHurt hurtMsg = new SendCardHurt(buffCard.getOwner(),new short[]{(short)buffCard.getId()},false,false);
								context.sender.send(hurtMsg);
								}
								
								if(!card.hasStatus(74))
								{
									destroyCard(card, 31, null);
								}
							}
							else
							{
							if(!card.hasStatus(74))
							{
								destroyCard(card, 31, null);
							}
							}
						
					}
				
				}
						
			}
		}
	}
	//检查四度
	public void checkSiDu(Player player, ArrayList drawnCards) {
		// Kind-137 plus values on the player set attack tests: amount 0 means attack of 1500 or
		// more, a positive amount means that attack or more, and a negative amount means at most
		// its absolute value; for example, -1000 matches attack 800 but not 1200.
		ArrayList siduList = player.findPlusList(137);
		Logger.d("cclient", "checkSiDu choulist"+drawnCards.size()+",player="+player.getId()+",pluslist="+siduList);	
		if(siduList==null||siduList.size()==0)
			return;
		for(Card2 sicard:(ArrayList<Card2>)drawnCards)
		{
			boolean verify = false;
			// Only drawn cards in zone 1 are tested. The first matching value shows the card in
			// its zone, destroys it as side 13 with that value's template as interrupt card, and
			// stops.
			if(sicard.getZone()==1)
			for(PlusValue pv:(ArrayList<PlusValue>)siduList)
			{
				int value = pv.amount;
				int atk = sicard.getAttack(null);
					if(value==0&&atk>=1500)
					{
						verify = true;
					}
					else if(value>0)
					{
						if(atk>=value)
						{
							verify = true;
						}
					}
					else if(value<0)
					{
						if(atk<=-value)
						{
							verify = true;
						}
					}
				if(verify)
				{
					//通知其他人本卡
					SendShowChange msg = new SendShowChange(sicard.getOwner(),sicard.getId(),sicard.getZone(),1,false);
					context.sender.send(msg);//服务器和客户端状态也要相符合
					
					destroyCard(sicard, 13, pv.template);
					break;
				}
			}
			
			// A card with no match, including any card outside zone 1, is shown face-up in
			// position 1 with isSc true.
			if(!verify){
				SendShowChange msg = new SendShowChange(sicard.getOwner(),sicard.getId(),1,1,true);
				context.sender.send(msg);//服务器和客户端状态也要相符合
			}
		}
			
		
	}


	/** sets the phase and the current player and tells the clients (SendProcessChange) */
	public void changeProcess(boolean isEnd, int playerId, int process, int flag, byte side, boolean isSc) {
		SendProcessChange msg = new SendProcessChange(playerId, process, flag);
		context.sender.send(msg);
	}

	/** starts a phase: 3 a new turn (after the end phase the other player's), 4 standby, others as they are */
	public void enterProcess(boolean passive, int playerId, int process, int fromProcess, boolean isSc) {
		// The next turn belongs to the other player only when coming from process 8: player 0 from
		// 8 gives player 1, and from any other process gives player 0 again. Every field card of
		// all players has its attack and use flags reset, and only the next player gets
		// summonsLeft 1.
		if (process == 3) {
			int next = fromProcess == 8 ? 1 - playerId : playerId;
			context.game.turnCount++;
			Player p = context.game.getPlayer(next);
			p.summonsLeft = 1;
			for (Player q : context.game.players)
				for (Card2 c : q.getFieldCards()) {
					c.attackAllowed = true;
					c.attackCount = 0;
					c.playedRecently = false;
					c.used = false;
				}
			// fromProcess goes out as the flag of the process message, and the draw flow starts
			// only after that message is sent.
			changeProcess(false, next, 3, fromProcess, (byte) next, isSc);
			Liucheng_Chouka chouka = new Liucheng_Chouka(context);
			context.addState(chouka);
			chouka.start(next, 3, passive);
		} else if (process == 4) {
			changeProcess(false, playerId, 4, fromProcess, (byte) playerId, isSc);
			Liucheng_InterReady ready = new Liucheng_InterReady(context);
			context.addState(ready);
			ready.start(playerId, 4);
		} else {
			changeProcess(false, playerId, process, fromProcess, (byte) playerId, isSc);
		}
	}

	/** a flip summon: the set monster turns face-up in attack position */
	public void flipSummon(boolean isSc, int playerId, int cardId) {
		Card2 card = context.game.getCard(cardId);
		// Without a card no message is sent; the card itself is not changed here, only the clients
		// are told.
		if (card == null)
			return;
		SendShowChange msg = new SendShowChange(playerId, cardId, 1, 1, isSc);
		context.sender.send(msg);
	}

	/** turns a card: new position (1 attack, 2 defence) and face (1 up, 2 down) */
	public void changeShow(int side, int cardId, int showState, int face) {
		SendShowChange msg = new SendShowChange(side, cardId, showState, face, false);
		context.sender.send(msg);
	}

	/** the attack of this card is over: it may not attack again this turn */
	public void finishAttack(boolean isC, Card2 card) {
		if (card == null)
			return;
		// attackCount counts finished attacks; attackAllowed stays false until process 3 resets it
		// in enterProcess.
		card.attackCount++;
		card.attackAllowed = false;
		card.resetAttackState();
	}

	/** moves a card to its owner's graveyard; returns the cards that were attached to it */
	public ArrayList removeToGravey(Card2 card, int graveyType, Card2 otherCard) {
		// The attached cards are copied before the list is cleared, so the caller still receives
		// them.
		ArrayList removed = new ArrayList(card.attachedCards);
		card.attachedCards.clear();
		Player owner = context.game.getOwnerOf(card);
		owner.removeFromField(card);
		owner.graveyard.add(card);
		// The old zone is saved before zone is overwritten with 5.
		card.setFromZone(card.getZone());
		card.zone = 5;
		card.position = 1;
		card.face = 1;
		card.activated = false;
		card.used = false;
		card.destroyed = false;
		card.plusValues.clear();
		card.resetAttackState();
		// Other field cards drop every equip entry and plus value that points at this card; the
		// backward loops let remove(i) run without skipping the next entry.
		for (Card2 c : context.game.getFieldCards()) {
			c.equipCards.remove(card);
			for (int i = c.equipList.size() - 1; i >= 0; i--)
				if (c.equipList.get(i).slot == card)
					c.equipList.remove(i);
			for (int i = c.plusValues.size() - 1; i >= 0; i--)
				if (c.plusValues.get(i).template == card)
					c.plusValues.remove(i);
		}
		card.equipCards.clear();
		card.equipList.clear();
		card.relatedCards.clear();
		return removed;
	}

	/** a card removed from the field by battle: its links first, then the card itself */
	public void removeCard(boolean isManuelDestroy, Card2 card, int toSide, Card2 interruptCard) {
		// checkDestroyLink reads the card's zone and equip list before the card's own destroy flow
		// is started.
		checkDestroyLink(isManuelDestroy, card, toSide, interruptCard);
		destroyCard(card, toSide, interruptCard);
	}

	/** tells the clients a player's life points and hand size */
	public void updatePlayer(Player player, int status) {
		// Each value is cast to short, so a life above 32767 would wrap to a negative number;
		// status is passed through as the third entry.
		sendShortUpdate(player.getId(), new short[] { (short) player.getLife(), (short) player.getHandCount(),
				(short) status });
	}

	/**
	 * A client activates a card: it is put face-up on the field (a spell from the hand takes a free
	 * spell/trap slot), marked activated, and the cost of the effect is paid (cost 1: life points).
	 */
	public void useCard(int playerId, int cardId, int targetMode, int targetArg, int[] targets, boolean inChain,
			int[] args) {
		Card2 card = context.game.getCard(cardId);
		if (card == null)
			return;
		Player owner = context.game.getOwnerOf(card);
		// Cards not of type 1 move from zone 1 to zone 4, and any card not of type 1 that is not
		// face-up in position 1 is shown that way.
		if (card.getCardType() != 1 && card.getZone() == 1)
			owner.place(card, 4);
		if (card.getCardType() != 1 && (card.getFace() != 1 || card.getPosition() != 1)) {
			SendShowChange msg = new SendShowChange(card.getOwner(), cardId, 1, 1, true);
			context.sender.send(msg);
		}
		card.activated = true;
		card.used = true;
		// The effect at conditionIndex is marked started and takes the trigger card from the
		// card's action when one is set. A life cost goes through loseLp with isE and isSc false,
		// so paying it fires none of the damage triggers there.
		CardEffect ce = card.getEffect(card.conditionIndex);
		if (ce != null) {
			if (card.getAction() != null && card.getAction().triggerCard != null)
				ce.fadongCard = card.getAction().triggerCard;
			ce.started = true;
			if (ce.cost == 1 && ce.costNum > 0)
				loseLp(card, owner.getId(), ce.costNum, false, false);
		}
	}
}
