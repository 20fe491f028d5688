/*
 * Shows the result screen after a duel. onCreate opens a ResultDialog, queues handler message 1001
 * at once and 1002 after five seconds, fills the opponent panel from NetDispatcher, and uploads
 * the player's level, wins and losses through PayManager. Share posts the opponent into chat and
 * closes the screen, while close just closes it. The handler is registered with the broadcast
 * service in onResume and unregistered in onDestroy, which also cancels the TimerManager.
 */
package com.lc.duelking.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.pay.PayManager;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.ui.lib.TimerManager;

public class GameResultActivity extends BaseActivity implements View.OnClickListener{
   //ResultDialog用来显示结果的dialog对象
   ResultDialog resultDialog = null;
   private ResultHandler resultHandler = new ResultHandler(this);
   public PlayerSession gameData = null;
   public NetDispatcher playerData = null;
   private ImageButton shareButton = null;
   private ImageButton closeButton = null;
   Button resultButton = null;
   TimerManager timer = null;
   int displaySeconds = 5;
   boolean isFinished = false;

   /**
    * 显示对手信息
    */
   private void showOpponentInfo() {
      // Skipped while MainApp.paused is set; otherwise NetDispatcher's player info must be
      // non-null.
      if (!MainApp.paused) {

         TextView nametag = (TextView) findViewById(R.id.nametag);
         TextView ranktag = (TextView) findViewById(R.id.ranktag);
         TextView winrateTag = (TextView) findViewById(R.id.winrateTag);
         TextView winlossTag = (TextView) findViewById(R.id.winlossTag);
         ImageView avatar = (ImageView) findViewById(R.id.avatar);
         TextView scoreTag = (TextView) findViewById(R.id.scoreTag);
         avatar.setImageResource(MainApp.getAvatarResId(
               playerData.getPlayerInfo().getAvatarId()));
         nametag.setText(playerData.getPlayerInfo().getName());
         ranktag.setText(gameData.getRankName(playerData.getPlayerInfo().getRank()));
         // winrateTag receives the win count and winlossTag the loss count.
         winrateTag.setText(String.valueOf(playerData.getPlayerInfo().getWins()));
         winlossTag.setText(String.valueOf(playerData.getPlayerInfo().getLosses()));
         scoreTag.setText(String.valueOf(playerData.getPlayerInfo().getScore()));
      }
   }



   /**
    * Sends three uploads with no callback: type 0 for level, 1 for wins and 2 for losses, each
    * value converted to a string.
    */
   private void uploadPlayerStats() {
      PlayerSession session = PlayerSession.getInstance();
      {
         Bundle upload = new Bundle();
         upload.putInt("key_upload_type", 0);
         upload.putString("key_upload_value", session.getLevel() + "");
         PayManager.getInstance().uploadData(upload, null);

      }
      {
         Bundle upload = new Bundle();
         upload.putInt("key_upload_type", 1);
         upload.putString("key_upload_value", session.getWins() + "");
         PayManager.getInstance().uploadData(upload, null);

      }
      {
         Bundle upload = new Bundle();
         upload.putInt("key_upload_type", 2);
         upload.putString("key_upload_value", session.getLosses() + "");
         PayManager.getInstance().uploadData(upload, null);
      }
   }

   /**
    * An open progress dialog is cancelled first. Otherwise the default back handling runs, pending
    * message 1 is removed and the timer fetched in onCreate is cancelled.
    */
   public void onBackPressed() {
       if((progressDialog != null) && progressDialog.isShowing()){
           progressDialog.cancel();
       }else{
           super.onBackPressed();           
           
           if (resultHandler != null) resultHandler.removeMessages(1);
           timer.cancel();
       }
   }

   public void onClick(View view) {
      int id = view.getId();
      //分享按钮
      if (id == R.id.shareButton) {
         // 获得对手的信息
         PlayerDetail opponent = playerData.getPlayerInfo();
         //ChatEntity聊天实体，聊天内容
         ChatEntity entity = new ChatEntity(opponent.getUin(), opponent.getName());
         // The opponent must be known here: opponent is dereferenced without a null check.
         ChatManager.getInstance().shareToChat(entity, this, null);
         this.finish();
      } else if(id == R.id.closeButton){
         this.finish();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(
           WindowManager.LayoutParams.FLAG_FULLSCREEN,
           WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.game_result);
      playerData = NetDispatcher.getInstance();
      gameData = PlayerSession.getInstance();
      shareButton = (ImageButton) findViewById(R.id.shareButton);
      closeButton = (ImageButton) findViewById(R.id.closeButton);
      resultButton = (Button)findViewById(R.id.resultButton);
      shareButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);
      //展示战果
      resultDialog = new ResultDialog(this,this);
      resultDialog.show();
      resultHandler.sendEmptyMessage(1001);
      resultHandler.sendEmptyMessageDelayed(1002, 5000);
      // The timer is fetched only after the handler messages are queued; onBackPressed and
      // onDestroy rely on it being set.
      timer = TimerManager.getInstance();
      showOpponentInfo();
      uploadPlayerStats();   

   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
      timer.cancel();
      if(resultHandler != null){
    	  // Message 1004 is queued to the handler during teardown.
    	  resultHandler.sendEmptyMessage(1004);
      }
      // The key matches the one registered in onResume, including its spelling.
      MainApp.broadcastService.unregister("GameResultACtivity_gameking");
   }
   
   protected void onPause(){
      super.onPause();
   }
   
   @Override
   protected void onResume(){
      super.onResume();
      // Registered on each resume and unregistered under the same key in onDestroy.
      MainApp.broadcastService.register("GameResultACtivity_gameking", resultHandler);
      
   }

}
