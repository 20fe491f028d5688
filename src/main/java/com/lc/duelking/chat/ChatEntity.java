/*
 * Holds a chat user's numeric id, a key made of "userid" followed by that id, a nickname and a
 * type. Either form of identity can be supplied: the int constructors build the key from the id,
 * while the key constructor parses the id back out through getUserId. copyFrom merges another
 * entity in, keeping this entity's nickname or type when the other has none.
 */
package com.lc.duelking.chat;

import android.text.TextUtils;

import com.lc.duelking.MainApp;

public class ChatEntity {

    private static final String TAG = ChatEntity.class.getName();
    private static final int DEFAULT_TYPE = MainApp.getMappedCode(-1);

    protected String nickname = "NA";
    /**
     * -250 marks an id that is not yet known; getUserId replaces it by parsing userKey.
     */
    protected int userId = -250;
    protected String userKey = "NA";
    private int type = DEFAULT_TYPE;

    public ChatEntity(int userId, String nickname){
        this.userId = userId;
        this.userKey = "userid" + userId;
        this.nickname = nickname;
        if(TextUtils.isEmpty(this.nickname)){
            this.nickname = defaultNickname();
        }
    }

    public ChatEntity(int userId){
        this.userId = userId;
        this.userKey = "userid" + userId;
    }

    public ChatEntity(String userKey){
        this.userKey = userKey;
        this.userId = getUserId();
        this.nickname = defaultNickname();
    }

    private String defaultNickname(){
        return "ID:" + userId;
    }

    public int getUserId(){
        if(userId == -250 && userKey != null){
            // Strips the six-character "userid" prefix, so "userid42" gives 42; a key without a
            // numeric tail throws NumberFormatException.
            userId = Integer.valueOf(userKey.substring("userid".length()));
        }
        return userId;
    }

    public void setType(int type){
        this.type = type;
    }

    public void copyFrom(ChatEntity entity){
        userId = entity.getUserId();
        nickname = TextUtils.isEmpty(entity.getNickname()) ? nickname : entity.getNickname();
        userKey = entity.getUserKey();
        // DEFAULT_TYPE counts as unset, so it never overwrites a type this entity already holds.
        type = (entity.getType() == DEFAULT_TYPE) ? type : entity.getType();
    }

    public String getNickname(){
        return nickname;
    }

    public String getName(){
        return nickname;
    }

    public String getUserKey(){
        return userKey;
    }

    public int getType(){
        return type;
    }
}
