// Stand-in for dhroid's CachePolicy: the cache choice DhNet.useCache takes (the stand-in never caches).
package net.duohuo.dhroid.net.cache;

public enum CachePolicy {
	POLICY_NOCACHE
}
