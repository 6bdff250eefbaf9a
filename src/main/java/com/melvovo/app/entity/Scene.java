/*
 * Holds one SCENE row as SceneDao reads and writes it: an id key, a name, a user key, a sync flag,
 * a Boolean state, a scene key and a latest version. Every field is a nullable wrapper, so an
 * unset value stays null and SceneDao stores it as SQL NULL.
 */
package com.melvovo.app.entity;

import java.io.Serializable;

public class Scene implements Serializable {

	public Long id;
	public String sceneName;
	public Long usrKey;
	public String syncFlag;
	/**
	 * Three states: null, true or false. SceneDao stores them as NULL, 1 or 0.
	 */
	public Boolean sceneState;
	public Long sceneKey;
	public Long latestVersion;

	public Scene() {
	}

	/**
	 * Sets only the key; every other field stays null.
	 */
	public Scene(Long id) {
		this.id = id;
	}

	/**
	 * Parameters follow SCENE's column order, which SceneDao.readEntity passes them in.
	 */
	public Scene(Long id, String sceneName, Long usrKey, String syncFlag,
			Boolean sceneState, Long sceneKey, Long latestVersion) {
		this.id = id;
		this.sceneName = sceneName;
		this.usrKey = usrKey;
		this.syncFlag = syncFlag;
		this.sceneState = sceneState;
		this.sceneKey = sceneKey;
		this.latestVersion = latestVersion;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSceneName() {
		return this.sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public Long getUsrKey() {
		return this.usrKey;
	}

	public void setUsrKey(Long usrKey) {
		this.usrKey = usrKey;
	}

	public String getSyncFlag() {
		return this.syncFlag;
	}

	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}

	public Boolean getSceneState() {
		return this.sceneState;
	}

	public void setSceneState(Boolean sceneState) {
		this.sceneState = sceneState;
	}

	public Long getSceneKey() {
		return this.sceneKey;
	}

	public void setSceneKey(Long sceneKey) {
		this.sceneKey = sceneKey;
	}

	public Long getLatestVersion() {
		return this.latestVersion;
	}

	public void setLatestVersion(Long latestVersion) {
		this.latestVersion = latestVersion;
	}

}
