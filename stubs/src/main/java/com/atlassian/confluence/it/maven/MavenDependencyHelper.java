// Replacement of the outside test library class MavenDependencyHelper: names plug-in artifacts without fetching them.
package com.atlassian.confluence.it.maven;

public final class MavenDependencyHelper {
    private MavenDependencyHelper() {
    }

    /**
     * The artifact with these coordinates. Nothing is downloaded: the stand-in installs a plug-in by its
     * key and coordinates and never loads its code, so the jar itself is not needed.
     */
    public static MavenDependency resolve(String groupId, String artifactId, String version) {
        return new MavenDependency(groupId, artifactId, version);
    }
}
