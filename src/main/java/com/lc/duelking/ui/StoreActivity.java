/*
 * Shows mall items from MallRepository in three categories, turning each item into a string map
 * for StoreListAdapter and marking the active category button. currentCategory is the shared
 * selector: the button handlers set it, showItems and updateCategoryButtons read it, and
 * onItemSelected uses it to choose between a style purchase dialog and a diamond-checked
 * confirmation. onCreate shows the style list, sends a package-list request through MallBiz and
 * shows the progress dialog. messageHandler is registered with the broadcast service under logTag
 * and is unregistered on pause.
 */
package com.lc.duelking.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.data.MallRepository;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.business.MallBiz;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;
import com.lc.duelking.ui.adpater.StoreCategory;
import com.lc.duelking.ui.adpater.StoreListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
final MallBiz mallBiz=new MallBiz();
final MallRepository mallData = MallRepository.getInstance();
final StoreMessageHandler messageHandler = new StoreMessageHandler(this);
public AssetManager assets = null;
ImageButton styleButton = null;
private ImageButton propButton = null;
private ImageButton magicButton = null;
StoreCategory currentCategory = StoreCategory.STYLE;
private StoreListAdapter listAdapter = null;
private ArrayList items = null;
private ListView listView = null;
CResponseGetMallPkgListPara.MallPkgItem selectedItem = null;
private AssetManager assetManager = null;
private PurchaseDialog purchaseDialog = null;
int selectedItemIndex;
/**
 * Returns null when path is null or the asset cannot be opened. The stream is closed in finally
 * whether or not decoding succeeds. Needs assetManager, which onCreate sets.
 */
private Bitmap loadBitmapFromAssets(String path)
  {
    Bitmap bitmap = null;
    if (path != null) {
      InputStream is = null;
      try {
        is = this.assetManager.open(path);
        bitmap = BitmapFactory.decodeStream(is);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return bitmap;
  }

private ArrayList buildItemMaps(List list)
{
	// A null list yields an empty list, never null. Each item becomes one map with keys id, title,
	// money and num; an item priced 300 with count 5 gives money "300 卡钻" and num "5 张".
	ArrayList items = new ArrayList();
	CResponseGetMallPkgListPara.MallPkgItem item ;
	if (list != null)
	{
		for (Iterator iterator = list.iterator(); iterator.hasNext(); )
		{
			item = (CResponseGetMallPkgListPara.MallPkgItem)iterator.next();
		    HashMap map = new HashMap();
		    map.put("id", String.valueOf(item.id));
		    map.put("title", new String(item.name));
		    map.put("money",String.valueOf(item.price) + " 卡钻");   
		    map.put("num",String.valueOf(item.count) + " 张");
		    items.add(map);
		}
	}
    return items;
  }

/**
 * Keeps both the index and the item from mallData. The index is what PurchaseDialog receives, and
 * the item is what confirmPurchase checks against the diamond balance.
 */
public void onItemSelected(int index)
{
	selectedItemIndex = index;
	  this.selectedItem = this.mallData.getItem(index);
	  if (this.currentCategory == StoreCategory.STYLE)
	    showPurchaseDialog();
	  else
	    confirmPurchase();
}


void showItems(List list, StoreCategory category)
{
	// Null and empty lists both end in an empty item list, so the adapter below is rebuilt either
	// way.
	if ((list != null) && (list.size() > 0))
	{
		this.items = buildItemMaps(list);
	}
	else
	{
		this.items = buildItemMaps(null);
	}
    // reset category button state
    updateCategoryButtons();
    // update adapter
    if (this.listAdapter != null)
      this.listAdapter.clear();
    // A new adapter is built on every call with the category argument, and the previous one was
    // cleared just above. Button backgrounds come from currentCategory, not from this argument, so
    // callers assign the field first.
    this.listAdapter = new StoreListAdapter(this, this.items, category);
    this.listView.setAdapter(this.listAdapter);
    this.listAdapter.notifyDataSetChanged();
}

private void showPurchaseDialog()
{
	  if (this.purchaseDialog != null)
		    this.purchaseDialog = null;
		  this.purchaseDialog = new PurchaseDialog(this, this,this.selectedItemIndex);
		  this.purchaseDialog.setCanceledOnTouchOutside(true);
		  this.purchaseDialog.show();
}

/**
 * Each branch assigns currentCategory before calling showItems because updateCategoryButtons reads
 * that field; ids other than the three buttons are ignored.
 */
public void onClick(View view)
{
	switch (view.getId())
	  {
	  case R.id.top_button_left:
		  currentCategory= StoreCategory.STYLE;
		  showItems(this.mallData.getStyleItems(), currentCategory);
	    break;
	  case R.id.top_button_middle:
		  currentCategory= StoreCategory.PROP;
		  showItems(this.mallData.getPropItems(), currentCategory);
	    break;
	  case R.id.top_button_right:
		  currentCategory = StoreCategory.MAGIC_AND_TRAP;
		  showItems(this.mallData.getMagicAndTrapItems(), currentCategory);
	    break;
	  }
	
}

private void requestPackageList()
{
	// An UnsupportedEncodingException is printed and swallowed, so the caller carries on as if the
	// request had been sent.
	try {
		this.mallBiz.requestGetMallPkgList();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
}

private void updateCategoryButtons()
{
	// For each category exactly one of the three buttons gets a pushed background.
	switch (currentCategory)
	  {
	  case STYLE:
	    this.styleButton.setBackgroundResource(R.drawable.store_button_left_push);
	    this.propButton.setBackgroundResource(R.drawable.store_button_middle_normal);
	    this.magicButton.setBackgroundResource(R.drawable.store_button_left_normal);
	    break;
	  case PROP:
	    this.styleButton.setBackgroundResource(R.drawable.store_button_left_normal);
	    this.propButton.setBackgroundResource(R.drawable.store_button_middle_push);
	    this.magicButton.setBackgroundResource(R.drawable.store_button_left_normal);
	    break;
	  case MAGIC_AND_TRAP:
	    this.styleButton.setBackgroundResource(R.drawable.store_button_left_normal);
	    this.propButton.setBackgroundResource(R.drawable.store_button_middle_normal);
	    this.magicButton.setBackgroundResource(R.drawable.store_button_left_push);
	    break;
	  }
}

protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.store_activity);
	this.logTag = "StoreActivity_gameking";
	this.assetManager = getAssets();
	initGuideViews(null);
	  
	this.styleButton = ((ImageButton)findViewById(R.id.top_button_left));
    this.propButton = ((ImageButton)findViewById(R.id.top_button_middle));
    this.magicButton = ((ImageButton)findViewById(R.id.top_button_right));
    this.styleButton.setOnClickListener(this);
    this.propButton.setOnClickListener(this);
    this.magicButton.setOnClickListener(this);
    
    this.listView = ((ListView)findViewById(R.id.item_list));
    this.assets = getAssets();
  
  // Registration is keyed by logTag, which is assigned above; onResume registers again under the
  // same tag.
  MainApp.broadcastService.register(this.logTag, this.messageHandler);
  // initialize list adapter
    showItems(this.mallData.getStyleItems(), StoreCategory.STYLE);
    GLog.i(this.logTag, 1, "商城列表为空，需要重新下载");
    requestPackageList();
    // The progress dialog is shown after the request is sent, and onDestroy cancels it if it is
    // still present.
    this.progressDialog.show(this);
    
}

protected void onDestroy()
{
	 if (this.progressDialog != null)
		    this.progressDialog.cancel();
		  if (this.listAdapter != null)
		    this.listAdapter.clear();
		  super.onDestroy();
}

protected void onPause()
{
	super.onPause();
	// Pairs with the registration in onResume, so the handler is detached while the screen is
	// paused.
	MainApp.broadcastService.unregister(this.logTag);
}

protected void onResume()
{
	super.onResume();
	MainApp.broadcastService.register(this.logTag, this.messageHandler);
	refreshUserInfo();
}

// 私有方法
private void confirmPurchase()
{
	// The session's diamond count must be at least the price: with 500 diamonds, an item at 500
	// opens the confirm dialog and one at 501 shows the shortage toast. The dialog text is the
	// item description followed by the question line.
	if (PlayerSession.getInstance().getCardDiamonds() >= this.selectedItem.price)
	    new LcAlertDialog.Builder(this)
	      .setTitle(this.selectedItem.name)
	      .setMessage(
	        new StringBuilder(String.valueOf(this.selectedItem.description))
	          .append("\n确定购买吗?").toString())
	      .setPositiveButton("是", new ConfirmPurchaseListener(this))
	      .setNegativeButton("否", null).show();
	  else
	    Toast.makeText(this, "您的卡钻不足", Toast.LENGTH_SHORT).show();
}
}
