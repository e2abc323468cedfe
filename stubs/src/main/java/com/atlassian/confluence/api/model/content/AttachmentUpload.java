// Replacement of the outside library class AttachmentUpload: one file to attach to a page or blog post.
package com.atlassian.confluence.api.model.content;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The file's bytes, name and media type, sent to the server as JSON (the bytes in base64). The
 * stand-in keeps no upload comment and no edit flags, so those arguments are not kept.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
public final class AttachmentUpload {
    private byte[] data;
    private String fileName;
    private String mediaType;

    private AttachmentUpload() {
    }

    /** Reads the file now. */
    public AttachmentUpload(File file, String fileName, String mediaType, String comment, boolean minorEdit, boolean hidden) {
        this(read(file), fileName, mediaType);
    }

    public AttachmentUpload(byte[] data, String fileName, String mediaType) {
        this.data = data;
        this.fileName = fileName;
        this.mediaType = mediaType;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte[] getData() {
        return data;
    }

    /** The attachment's title. */
    public String getFileName() {
        return fileName;
    }

    public String getMediaType() {
        return mediaType;
    }
}
