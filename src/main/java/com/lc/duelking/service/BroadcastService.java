/*
 * Receives the app's broadcasts and fans messages out to registered handlers. The constructor
 * creates the handler map and a ServiceReceiver, then registers the receiver with the application
 * for a fixed list of actions. Handlers are kept by string key in a concurrent map, and
 * dispatchMessage hands one Message to every handler present. addHandler and removeHandler simply
 * forward to register and unregister.
 */
package com.lc.duelking.service;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.lc.duelking.log.GLog;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastService {
    private ServiceReceiver receiver;
    /**
     * Maps String keys to Handler values; a ConcurrentHashMap lets register and unregister run
     * while dispatchMessage is iterating.
     */
    private ConcurrentHashMap handlers;
    
    public BroadcastService(Application application)
    {
        this.handlers = new ConcurrentHashMap();
        this.receiver = new ServiceReceiver(this);
        registerActions(application);
    }
    
    public void clearHandlers()
    {
        this.handlers.clear();
    }
    
    public void registerActions(Application application)
    {
        // Only these action strings reach the receiver, so a new broadcast action must be added
        // here to be delivered. Registering on the Application keeps the receiver independent of
        // any single screen's lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction("lc.duelking.error.network.broadcast");
        filter.addAction("lc.duelking.logout.broadcast");
        filter.addAction("lc.duelking.reconnected.broadcast");
        filter.addAction("lc.duelking.invitedrejectplay.broadcast");
        filter.addAction("lc.duelking.roomlist.broadcast");
        filter.addAction("lc.duelking.login.broadcast");
        filter.addAction("lc.duelking.desk.broadcast");
        filter.addAction("lc.duelking.addcapability.broadcast");
        filter.addAction("lc.duelking.sellcard.broadcast");
        filter.addAction("lc.duelking.addcard.broadcast");
        filter.addAction("lc.duelking.cardgroupinfo.broadcast");
        filter.addAction("lc.duelking.opencardgroup.broadcast");
        filter.addAction("lc.duelking.cardstore.broadcast");
        filter.addAction("lc.duelking.getfriendlist.broadcast");
        filter.addAction("lc.duelking.requestvs.broadcast");
        filter.addAction("lc.duelking.deletefriend.broadcast");
        filter.addAction("lc.duelking.startgame.broadcast");
        filter.addAction("lc.duelking.notify.comein");
        filter.addAction("lc.duelking.notify.pressstart");
        filter.addAction("lc.duelking.notify.readytimeout");
        filter.addAction("lc.duelking.changetable.broadcast");
        filter.addAction("lc.duelking.leave.broadcast");
        filter.addAction("lc.duelking.notify.standup");
        filter.addAction("lc.duelking.playerdetail.broadcast");
        filter.addAction("lc.duelking.playerinfo.broadcast");
        filter.addAction("lc.duelking.addfriend.broadcast");
        filter.addAction("lc.duelking.regist.broadcast");
        filter.addAction("com.lc.store.getlist.broadcast");
        filter.addAction("com.lc.store.buyitem.broadcast");
        filter.addAction("lc.duelking.paihangbang.broadcast");
        filter.addAction("lc.duelking.sendmsgok.broadcast");
        filter.addAction("lc.duelking.tablechat.broadcast");
        filter.addAction("lc.duelking.friendmail.broadcast");
        filter.addAction("lc.duelking.hallchat.broadcast");
        filter.addAction("lc.duelking.entertalkroom.broadcast");
        filter.addAction("lc.duelking.endlittlegame.broadcast");
        filter.addAction("lc.duelking.create.team");
        filter.addAction("lc.duelking.apply.join.team");
        filter.addAction("lc.duelking.get.team.list");
        filter.addAction("lc.duelking.get.team.info");
        filter.addAction("lc.duelking.get.apply.list");
        filter.addAction("lc.duelking.exit.team");
        filter.addAction("lc.duelking.dismiss.team");
        filter.addAction("lc.duelking.tick.out.team");
        filter.addAction("lc.duelking.agree.join.team");
        filter.addAction("lc.duelking.update.team");
        filter.addAction("lc.duelking.appoint.member");
        filter.addAction("lc.duelking.set.declaration");
        filter.addAction("lc.duelking.notification.sys");
        filter.addAction("lc.duelking.chat.world");
        filter.addAction("lc.duelking.quick.game");
        filter.addAction("lc.duelking.get.npc.list");
        filter.addAction("lc.duelking.get.npc.award");
        application.registerReceiver(this.receiver, filter);
    }
    
    public void dispatchMessage(Message msg)
    {
        // elements() gives a weakly consistent view: a handler added or removed during the walk
        // may or may not be seen, and no ConcurrentModificationException is thrown.
        Enumeration handlerList = this.handlers.elements();
        while (handlerList.hasMoreElements())
        {
            Handler handler = (Handler)handlerList.nextElement();
            // handleMessage is called directly rather than through sendMessage, so every handler
            // runs synchronously on the caller's thread, one after another in the map's
            // unspecified order.
            handler.handleMessage(msg);
        }
    }
    
    public void unregister(String key)
    {
        GLog.i("BroadcastService_gameking", 1, "BroadcastService unregist _" + key);
        // Removing an absent key has no effect.
        this.handlers.remove(key);
    }
    
    public void register(String key, Handler handler)
    {
        GLog.i("BroadcastService_gameking", 1, "BroadcastService regist _" + key);
        // A key already present keeps its first handler; a new handler under that key is ignored
        // until unregister(key). ConcurrentHashMap rejects nulls, so a null key or handler throws
        // NullPointerException.
        if (!this.handlers.containsKey(key)) {
            this.handlers.put(key, handler);
        }
    }

    public void addHandler(String key, Handler handler)
    {
        register(key, handler);
    }
    
    public void removeHandler(String key)
    {
        unregister(key);
    }
}
