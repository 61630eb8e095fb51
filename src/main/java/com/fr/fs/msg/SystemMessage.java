/*
 * Maps a message from one platform user to another onto the FR_T_SYSTEM_MESSAGE table through an
 * ObjectTableMapper, and turns one message into JSON for the client. The mapper names each column
 * by its Java field name and gives its SQL type, so renaming a field here means renaming it in the
 * mapper too. SystemMessageDeal saves, lists and updates instances through this mapper. The
 * constructor stamps the creation time, and read stays false until a receiver marks the message.
 */
package com.fr.fs.msg;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONObject;

import java.sql.Types;

/**
 * A message from one platform user to another (table FR_T_SYSTEM_MESSAGE).
 */
public class SystemMessage {

    /**
     * Each name given to a column mapper must match a field of this class; "id" is the primary
     * key, and the last argument is false for senderId, type, receiverId, createTime and read and
     * true for the four text columns.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            SystemMessage.class,
            new Table("FR_T_SYSTEM_MESSAGE"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("senderId", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("sender", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("content", Types.VARCHAR, new ColumnSize(4096), true),
                    new CommonFieldColumnMapper("url", Types.VARCHAR, new ColumnSize(1024), true),
                    new CommonFieldColumnMapper("title", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("type", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("receiverId", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("createTime", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("read", Types.BOOLEAN, new ColumnSize(1), false)
            }, null);

    /**
     * An unsaved message keeps -1; SystemMessageDeal orders a receiver's messages by this id,
     * largest first.
     */
    private long id = -1;
    private long senderId;
    private String sender;
    private String content;
    private String url;
    private String title;
    private long type;
    private long receiverId;
    private long createTime;
    private boolean read;

    public SystemMessage() {
    }

    public SystemMessage(long senderId, String sender, String content, String url, String title, long type, long receiverId) {
        this.senderId = senderId;
        this.sender = sender;
        this.content = content;
        this.url = url;
        this.title = title;
        this.type = type;
        this.receiverId = receiverId;
        // Milliseconds since the epoch, taken when the object is built, not when it is saved.
        this.createTime = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Null texts become empty strings, so the client always gets a string for sender, content, url
     * and title; receiverId is not put into the JSON.
     */
    public JSONObject createJSONObject() {
        return new JSONObject().put("id", id).put("senderId", senderId).put("sender", sender == null ? "" : sender)
                .put("content", content == null ? "" : content).put("url", url == null ? "" : url)
                .put("title", title == null ? "" : title).put("type", type).put("createTime", createTime).put("read", read);
    }
}
