package com.garsazo;

/**
 * Lets the host claim a link that the Get More Games page opens before the screen loads it.
 */
public interface GMGUrlHook {
	/**
	 * @return 'true' if the URL was handled and must not be loaded by the screen.
	 */
	boolean overrideURL(String url);
}
