/*
 * Names the cache sub-directory, with a trailing slash, that DirManager appends to a cache root.
 */
package com.soldaren.common.engine.dirtype;

public enum CacheDirType {
    CACHE {
        @Override
        public String getSubDir() {
            return "cache/";
        }
    };

    public abstract String getSubDir();
}
