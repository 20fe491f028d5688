package com.lc.duelking.service;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.lc.duelking.log.GLog;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Relays app-wide broadcast actions to handlers kept by string key. ServiceReceiver forwards the
 * received intents.
 */
public class BroadcastService {
    private ServiceReceiver receiver;
    /**
     * A concurrent map lets handlers register or unregister while dispatchMessage is iterating,
     * without a ConcurrentModificationException.
     */
    private ConcurrentHashMap handlers;
    
    public BroadcastService(Application paramApplication)
    {
        this.handlers = new ConcurrentHashMap();
        this.receiver = new ServiceReceiver(this);
        // The receiver is registered on the Application at construction, so it lives as long as
        // the application context.
        registerActions(paramApplication);
    }
    
    public void clearHandlers()
    {
        this.handlers.clear();
    }
    
    public void registerActions(Application paramApplication)
    {
        // Every action a handler may need must be listed here. An action missing from this filter
        // is never delivered to the receiver.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("lc.duelking.error.network.broadcast");
        localIntentFilter.addAction("lc.duelking.logout.broadcast");
        localIntentFilter.addAction("lc.duelking.reconnected.broadcast");
        localIntentFilter.addAction("lc.duelking.invitedrejectplay.broadcast");
        localIntentFilter.addAction("lc.duelking.roomlist.broadcast");
        localIntentFilter.addAction("lc.duelking.login.broadcast");
        localIntentFilter.addAction("lc.duelking.desk.broadcast");
        localIntentFilter.addAction("lc.duelking.addcapability.broadcast");
        localIntentFilter.addAction("lc.duelking.sellcard.broadcast");
        localIntentFilter.addAction("lc.duelking.addcard.broadcast");
        localIntentFilter.addAction("lc.duelking.cardgroupinfo.broadcast");
        localIntentFilter.addAction("lc.duelking.opencardgroup.broadcast");
        localIntentFilter.addAction("lc.duelking.cardstore.broadcast");
        localIntentFilter.addAction("lc.duelking.getfriendlist.broadcast");
        localIntentFilter.addAction("lc.duelking.requestvs.broadcast");
        localIntentFilter.addAction("lc.duelking.deletefriend.broadcast");
        localIntentFilter.addAction("lc.duelking.startgame.broadcast");
        localIntentFilter.addAction("lc.duelking.notify.comein");
        localIntentFilter.addAction("lc.duelking.notify.pressstart");
        localIntentFilter.addAction("lc.duelking.notify.readytimeout");
        localIntentFilter.addAction("lc.duelking.changetable.broadcast");
        localIntentFilter.addAction("lc.duelking.leave.broadcast");
        localIntentFilter.addAction("lc.duelking.notify.standup");
        localIntentFilter.addAction("lc.duelking.playerdetail.broadcast");
        localIntentFilter.addAction("lc.duelking.playerinfo.broadcast");
        localIntentFilter.addAction("lc.duelking.addfriend.broadcast");
        localIntentFilter.addAction("lc.duelking.regist.broadcast");
        localIntentFilter.addAction("com.lc.store.getlist.broadcast");
        localIntentFilter.addAction("com.lc.store.buyitem.broadcast");
        localIntentFilter.addAction("lc.duelking.paihangbang.broadcast");
        localIntentFilter.addAction("lc.duelking.sendmsgok.broadcast");
        localIntentFilter.addAction("lc.duelking.tablechat.broadcast");
        localIntentFilter.addAction("lc.duelking.friendmail.broadcast");
        localIntentFilter.addAction("lc.duelking.hallchat.broadcast");
        localIntentFilter.addAction("lc.duelking.entertalkroom.broadcast");
        localIntentFilter.addAction("lc.duelking.endlittlegame.broadcast");
        localIntentFilter.addAction("lc.duelking.create.team");
        localIntentFilter.addAction("lc.duelking.apply.join.team");
        localIntentFilter.addAction("lc.duelking.get.team.list");
        localIntentFilter.addAction("lc.duelking.get.team.info");
        localIntentFilter.addAction("lc.duelking.get.apply.list");
        localIntentFilter.addAction("lc.duelking.exit.team");
        localIntentFilter.addAction("lc.duelking.dismiss.team");
        localIntentFilter.addAction("lc.duelking.tick.out.team");
        localIntentFilter.addAction("lc.duelking.agree.join.team");
        localIntentFilter.addAction("lc.duelking.update.team");
        localIntentFilter.addAction("lc.duelking.appoint.member");
        localIntentFilter.addAction("lc.duelking.set.declaration");
        localIntentFilter.addAction("lc.duelking.notification.sys");
        localIntentFilter.addAction("lc.duelking.chat.world");
        localIntentFilter.addAction("lc.duelking.quick.game");
        localIntentFilter.addAction("lc.duelking.get.npc.list");
        localIntentFilter.addAction("lc.duelking.get.npc.award");
        paramApplication.registerReceiver(this.receiver, localIntentFilter);
    }
    
    public void dispatchMessage(Message paramMessage)
    {
        // handleMessage is called directly on the calling thread, not posted to each handler's
        // looper. Every registered handler sees every message, whatever its key.
        Enumeration localEnumeration = this.handlers.elements();
        while (localEnumeration.hasMoreElements())
        {
            Handler localHandler = (Handler)localEnumeration.nextElement();
            localHandler.handleMessage(paramMessage);
        }
    }
    
    public void unregister(String paramString)
    {
        GLog.i("BroadcastService_gameking", 1, "BroadcastService unregist _" + paramString);
        // Removing an unknown key does nothing.
        Handler localHandler = (Handler)this.handlers.remove(paramString);
    }
    
    public void register(String paramString, Handler paramHandler)
    {
        GLog.i("BroadcastService_gameking", 1, "BroadcastService regist _" + paramString);
        // The first handler registered under a key wins. A later register with the same key is
        // ignored until unregister is called.
        if (!this.handlers.containsKey(paramString)) {
            this.handlers.put(paramString, paramHandler);
        }
    }

    public void addHandler(String paramString, Handler paramHandler)
    {
        register(paramString, paramHandler);
    }
    
    public void removeHandler(String paramString)
    {
        unregister(paramString);
    }
}
