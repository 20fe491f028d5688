/*
 * Builds an entity that shows a chain icon followed by a number image, at the chain height
 * reported by a target. init loads that image from "gfx/anim/" into a new 35 by 30 atlas on every
 * call, using combo as the file name. init must run before attachTo, because attachTo attaches the
 * sprites that init creates.
 */
package com.dalvivia;

import com.example.gameking.GameActivity;
import com.example.gameking.GameResources;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;

public class LiansuoText extends Entity {

    public Sprite iconSprite;
	public Sprite numberSprite;
	public BitmapTextureAtlas atlas;
	public TextureRegion numberRegion; 
	public Target target;
	GameResources resources;

	public LiansuoText(GameResources resources) {
		this.resources = resources;
	}
	
	public void init(int combo, Target target) {
		this.target = target;
		
		// The asset base path is a static setting of the factory, so it stays in effect for later
		// createFromAsset calls made anywhere else.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/anim/");
		atlas = new BitmapTextureAtlas(GameActivity.current.getTextureManager(), 35, 30,TextureOptions.BILINEAR);
		numberRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlas, GameActivity.current, combo+".png", 0, 0);
		atlas.load();
		
		iconSprite = new Sprite(0, 0, resources.chainIconRegion, resources.vertexBufferObjectManager);
		// The number sits 3 px to the right of the icon, on the same row.
		numberSprite = new Sprite(iconSprite.getWidth() + 3, 0, this.numberRegion, resources.vertexBufferObjectManager);
		
		setY(target.getChainY());
	}
	
	/**
	 * A null parent makes this a no-op; otherwise both sprites are added to this entity, and then
	 * the entity is added to the parent.
	 */
	public void attachTo(Entity parent) {
		if(parent != null) {
			attachChild(this.iconSprite);
			attachChild(this.numberSprite);
			parent.attachChild(this);
		}
	}
}
