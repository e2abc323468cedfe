// Replacement of the outside test library class MavenDependency: a Maven artifact named by its coordinates.
package com.atlassian.confluence.it.maven;

public class MavenDependency {
    private final String groupId;
    private final String artifactId;
    private final String version;

    public MavenDependency(String groupId, String artifactId, String version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    /** groupId:artifactId:version */
    @Override
    public String toString() {
        return groupId + ":" + artifactId + ":" + version;
    }
}
