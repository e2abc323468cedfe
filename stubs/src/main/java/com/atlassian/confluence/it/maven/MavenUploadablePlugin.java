// Replacement of the outside test library class MavenUploadablePlugin: a plug-in to install, with its key, name and artifact.
package com.atlassian.confluence.it.maven;

public class MavenUploadablePlugin {
    private final String key;
    private final String name;
    private final MavenDependency artifact;

    public MavenUploadablePlugin(String key, String name, MavenDependency artifact) {
        this.key = key;
        this.name = name;
        this.artifact = artifact;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public MavenDependency getArtifact() {
        return artifact;
    }
}
