// Stands in for com.esotericsoftware.spine.attachments.Attachment.
package b.c.a.z;

public interface Attachment {
    String k();
}
