package com.dalvivia;

import com.example.gameking.GameResources;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** The duel screen's scene: its touch areas, and the resources its parts build their sprites from. */
public class GameScene extends Scene {
	public final GameResources resources;
	public final VertexBufferObjectManager vertexBufferObjectManager;

	public GameScene(GameResources resources) {
		this.resources = resources;
		// Taken once from the resources, so every part reads the same manager through gameScene.
		this.vertexBufferObjectManager = resources.vertexBufferObjectManager;
	}
}
