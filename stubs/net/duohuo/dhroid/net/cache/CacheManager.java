// Stand-in for dhroid's CacheManager: the stand-in DhNet keeps no cache, so there is nothing to delete.
package net.duohuo.dhroid.net.cache;

public class CacheManager {
	public void deleteByDate(int days) {
	}
}
