package com.lc.duelking.ui;

/** 卡牌导航临时存储类 */
public class FreshmanCardGuideActivity$CardGuideTemp {
	
	public String imagePath;
	public String description;
	public int cardId;

	/**
	 * Holds the creating activity for as long as this entry lives.
	 */
	final FreshmanCardGuideActivity activity;

	public FreshmanCardGuideActivity$CardGuideTemp(FreshmanCardGuideActivity freshmancardguideactivity)
	{
		super();
		activity = freshmancardguideactivity;
	}
}
