/*
 * Maps each duel flag to a fresh message instance and turns messages into bytes and back. encode
 * writes the flag as a short and then lets the message write its header and body. decode reads
 * that short, asks create for a matching empty instance and lets it read the rest. A message class
 * that create does not list can be encoded but not decoded, because decode gets null for its flag.
 */
package com.net.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/** The one registry from flag to message class, and the byte form: flag (short) then the body. */
public final class MessageRegistry {
	/**
	 * The constructor is private so the class offers only its static methods.
	 */
	private MessageRegistry() {
	}

	/**
	 * Each call returns a new instance, so decoded messages share no state. Case labels must be
	 * distinct constants, so two classes with the same FLAG would not compile.
	 */
	public static IMessage create(short flag) {
		switch (flag) {
		case ProcessMessage.FLAG:
			return new ProcessMessage();
		case ZhaohuanRequest.FLAG:
			return new ZhaohuanRequest();
		case PutCardRequest.FLAG:
			return new PutCardRequest();
		case PutMagicRequest.FLAG:
			return new PutMagicRequest();
		case AttackMessage.FLAG:
			return new AttackMessage();
		case CardSpellMessage.FLAG:
			return new CardSpellMessage();
		case PutMagicCardMsg.FLAG:
			return new PutMagicCardMsg();
		case FadongMessage.FLAG:
			return new FadongMessage();
		case FanzhuanMessage.FLAG:
			return new FanzhuanMessage();
		case CanFadongMsg.FLAG:
			return new CanFadongMsg();
		case ChangeShowMessage.FLAG:
			return new ChangeShowMessage();
		case DiscardMessage.FLAG:
			return new DiscardMessage();
		case ZhaohuanChoice.FLAG:
			return new ZhaohuanChoice();
		case ZhaohuanAnswer.FLAG:
			return new ZhaohuanAnswer();
		case SendDrawCard.FLAG:
			return new SendDrawCard();
		case SendLoseLp.FLAG:
			return new SendLoseLp();
		case SendGameOver.FLAG:
			return new SendGameOver();
		case SendShowChange.FLAG:
			return new SendShowChange();
		case SendToGravey.FLAG:
			return new SendToGravey();
		case SendCardDestroyed.FLAG:
			return new SendCardDestroyed();
		case SendCardHurt.FLAG:
			return new SendCardHurt();
		case SendFlagUpdate.FLAG:
			return new SendFlagUpdate();
		case SendUpdate.FLAG:
			return new SendUpdate();
		case SendControl.FLAG:
			return new SendControl();
		case SendCardLink.FLAG:
			return new SendCardLink();
		case SendShortUpdate.FLAG:
			return new SendShortUpdate();
		case SendSkill.FLAG:
			return new SendSkill();
		case SendCardEvent.FLAG:
			return new SendCardEvent();
		case SendSkillEffect.FLAG:
			return new SendSkillEffect();
		case SendPutCardAsk.FLAG:
			return new SendPutCardAsk();
		case SendPutCard.FLAG:
			return new SendPutCard();
		case SendPutMagic.FLAG:
			return new SendPutMagic();
		case SendZhaohuanStart.FLAG:
			return new SendZhaohuanStart();
		case SendZhaohuanEnd.FLAG:
			return new SendZhaohuanEnd();
		case AttackMsg.FLAG:
			return new AttackMsg();
		case SendAttackEnd.FLAG:
			return new SendAttackEnd();
		case AttackResultMessage.FLAG:
			return new AttackResultMessage();
		case DamageMessage.FLAG:
			return new DamageMessage();
		case EndRoundMessage.FLAG:
			return new EndRoundMessage();
		case HandLimitMessage.FLAG:
			return new HandLimitMessage();
		case AskUseCardMsg.FLAG:
			return new AskUseCardMsg();
		case FadongArgsMsg.FLAG:
			return new FadongArgsMsg();
		case FadongResultMsg.FLAG:
			return new FadongResultMsg();
		case MagicEffectMsg.FLAG:
			return new MagicEffectMsg();
		case ChainUpdateMsg.FLAG:
			return new ChainUpdateMsg();
		case ChainCardInfoMsg.FLAG:
			return new ChainCardInfoMsg();
		case FadongCountMsg.FLAG:
			return new FadongCountMsg();
		case SelectTargetMessage.FLAG:
			return new SelectTargetMessage();
		case SelectResultMessage.FLAG:
			return new SelectResultMessage();
		case DiceResultMessage.FLAG:
			return new DiceResultMessage();
		case CoinResultMessage.FLAG:
			return new CoinResultMessage();
		case SendProcessChange.FLAG:
			return new SendProcessChange();
		default:
			// An unknown flag gives null rather than an exception, and decode passes that null on
			// without reading the body.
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
			// For EndRoundMessage(1) with liuchengid 0 and isOutContorl false, this is 11 bytes: 2
			// for the flag, 4 for liuchengid, 1 for isOutContorl and 4 for player.
			return bos.toByteArray();
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked, so callers of encode need no try
			// block.
			throw new IllegalStateException(e);
		}
	}

	public static IMessage decode(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			IMessage msg = create(in.readShort());
			// Bytes left after the body are not checked. A truncated body throws EOFException,
			// which is an IOException, so decode returns null.
			if (msg != null)
				msg.read(in);
			return msg;
		} catch (IOException e) {
			return null;
		}
	}
}
