/*
 * Holds the duel screen's graphics in one object, made by GameActivity.onCreateResources. The
 * regions and the font are made as fields are initialised, before the constructor body runs. The
 * constructor then takes the activity's vertex buffer manager and loads one 1024 x 1024 bilinear
 * atlas. createText builds text through that shared manager, and the turn-panel calls only set
 * panelOpen.
 */
package com.example.gameking;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The duel screen's textures, regions and font, on a 540 x 960 screen. The pictures are placeholders:
 * each region has only its size. Also the resources of the next-turn panel (ButtonGroup).
 */
public class GameResources {
	public final org.andengine.opengl.vbo.VertexBufferObjectManager vertexBufferObjectManager;
	public final ITexture moraTexture;
	public final ITextureRegion moraBackgroundRegion = region(540, 960), moraSlotRegion = region(120, 150),
			handRegion = region(160, 160), handCoverRegion = region(100, 100), moraResultRegion1 = region(540, 120),
			moraResultRegion2 = region(540, 120), moraResultRegion3 = region(540, 120), orderCardRegion = region(160, 200),
			firstOrderRegion = region(100, 60), secondOrderRegion = region(100, 60), chainIconRegion = region(30, 30),
			buttonRegion = region(180, 60), buttonPressedRegion = region(180, 60), actionButtonRegion = region(142, 60),
			actionButtonPressedRegion = region(142, 60), turnPanelRegion = region(300, 260), cardRegion = region(100, 120);
	public final ITextureRegion[] moraChoiceRegions = { region(120, 150), region(120, 150), region(120, 150) };
	public final ITextureRegion[] moraHandRegions = { region(100, 100), region(100, 100), region(100, 100) };
	public final Font font = new Font();
	/**
	 * messageFont is the same Font object as font, so both names draw with one font.
	 */
	public final IFont messageFont = font;
	boolean panelOpen;

	public GameResources(SimpleBaseGameActivity activity) {
		vertexBufferObjectManager = activity.getVertexBufferObjectManager();
		// The atlas is loaded at once, so this needs the activity's texture manager to exist, as
		// it does in onCreateResources.
		moraTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		moraTexture.load();
	}

	private static ITextureRegion region(float w, float h) {
		// Each region has no texture and starts at 0,0, so only its size counts; region(120, 150)
		// is a 120 x 150 box.
		return new TextureRegion(null, 0, 0, w, h);
	}

	public Font getFont() {
		return font;
	}

	public Text createText(String text, Font font) {
		// New text starts at 0,0 for the caller to place, and uses this activity's buffer manager.
		return new Text(0, 0, font, text, vertexBufferObjectManager);
	}

	public void onTurnPanelOpen() {
		panelOpen = true;
	}

	public void onTurnPanelClose() {
		panelOpen = false;
	}

	public void unload() {
	}
}
