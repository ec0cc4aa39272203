/*
 * Names the sub-directory that DirManager appends under the internal cache when no external cache
 * is usable.
 */
package com.soldaren.common.engine.dirtype;

public enum ExternalDirType {
    EXTERNAL {
        @Override
        public String getSubDir() {
            return "external/";
        }
    };

    public abstract String getSubDir();
}
