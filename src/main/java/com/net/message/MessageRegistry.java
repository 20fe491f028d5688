package com.net.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/** The one registry from flag to message class, and the byte form: flag (short) then the body. */
public final class MessageRegistry {
	private MessageRegistry() {
	}

	public static IMessage create(short flag) {
		switch (flag) {
		case 2004:
			return new ProcessMessage();
		case 2006:
			return new ZhaohuanRequest();
		case 2007:
			return new PutCardRequest();
		case 2008:
			return new PutMagicRequest();
		case 2009:
			return new AttackMessage();
		case 2011:
			return new CardSpellMessage();
		case 2012:
			return new PutMagicCardMsg();
		case 2013:
			return new FadongMessage();
		case 2015:
			return new FanzhuanMessage();
		case 2020:
			return new CanFadongMsg();
		case 2022:
			return new ChangeShowMessage();
		case 2029:
			return new DiscardMessage();
		case 2055:
			return new ZhaohuanChoice();
		case 2056:
			return new ZhaohuanAnswer();
		case 3001:
			return new SendDrawCard();
		case 3002:
			return new SendLoseLp();
		case 3003:
			return new SendGameOver();
		case 3004:
			return new SendShowChange();
		case 3005:
			return new SendToGravey();
		case 3006:
			return new SendCardDestroyed();
		case 3007:
			return new SendCardHurt();
		case 3008:
			return new SendFlagUpdate();
		case 3009:
			return new SendUpdate();
		case 3010:
			return new SendControl();
		case 3011:
			return new SendCardLink();
		case 3012:
			return new SendShortUpdate();
		case 3013:
			return new SendSkill();
		case 3014:
			return new SendCardEvent();
		case 3015:
			return new SendSkillEffect();
		case 3016:
			return new SendPutCardAsk();
		case 3017:
			return new SendPutCard();
		case 3018:
			return new SendPutMagic();
		case 3019:
			return new SendZhaohuanStart();
		case 3020:
			return new SendZhaohuanEnd();
		case 3021:
			return new AttackMsg();
		case 3022:
			return new SendAttackEnd();
		case 3023:
			return new AttackResultMessage();
		case 3024:
			return new DamageMessage();
		case 3025:
			return new EndRoundMessage();
		case 3026:
			return new HandLimitMessage();
		case 3027:
			return new AskUseCardMsg();
		case 3028:
			return new FadongArgsMsg();
		case 3029:
			return new FadongResultMsg();
		case 3030:
			return new MagicEffectMsg();
		case 3031:
			return new ChainUpdateMsg();
		case 3032:
			return new ChainCardInfoMsg();
		case 3033:
			return new FadongCountMsg();
		case 3034:
			return new SelectTargetMessage();
		case 3035:
			return new SelectResultMessage();
		case 3036:
			return new DiceResultMessage();
		case 3037:
			return new CoinResultMessage();
		case 3038:
			return new SendProcessChange();
		default:
			return null;
		}
	}

	public static byte[] encode(IMessage msg) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeShort(msg.getFlag());
			msg.write(out);
			out.flush();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static IMessage decode(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			IMessage msg = create(in.readShort());
			if (msg != null)
				msg.read(in);
			return msg;
		} catch (IOException e) {
			return null;
		}
	}
}
