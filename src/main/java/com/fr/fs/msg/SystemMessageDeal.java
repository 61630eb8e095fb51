/*
 * Keeps system messages in the platform database through one shared MapperDAO built on
 * SystemMessage.TABLE_MAPPER. Saving returns the id the DAO assigns. Reading lists a receiver's
 * messages and orders them by id, largest first. The unread count and mark-all-read both reuse
 * that listing, while marking one message read loads it by id and checks its receiver before
 * updating.
 */
package com.fr.fs.msg;

import com.fr.data.dao.MapperDAO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stores the system messages in the platform database.
 */
public class SystemMessageDeal {

    private static final SystemMessageDeal INSTANCE = new SystemMessageDeal();

    private final MapperDAO<SystemMessage> dao = new MapperDAO<SystemMessage>(SystemMessage.TABLE_MAPPER);

    public static SystemMessageDeal getInstance() {
        return INSTANCE;
    }

    /**
     * @return the new message's id
     */
    public long save(SystemMessage message) throws Exception {
        return dao.save(message);
    }

    /**
     * @return the receiver's messages, newest first
     */
    public List<SystemMessage> getMessages(long receiverId) throws Exception {
        List<SystemMessage> messages = dao.listByFieldValue("receiverId", receiverId);
        Collections.sort(messages, new Comparator<SystemMessage>() {
            public int compare(SystemMessage a, SystemMessage b) {
                // Compares the ids directly instead of subtracting longs into an int; for ids 7
                // and 3 it gives -1, so 7 comes first.
                return a.getId() == b.getId() ? 0 : (a.getId() > b.getId() ? -1 : 1);
            }
        });
        return messages;
    }

    public int getUnreadCount(long receiverId) throws Exception {
        int count = 0;
        for (SystemMessage message : getMessages(receiverId)) {
            count += message.isRead() ? 0 : 1;
        }
        return count;
    }

    /**
     * Marks one message of the receiver read.
     *
     * @return false when the receiver has no message of that id
     */
    public boolean markRead(long messageId, long receiverId) throws Exception {
        SystemMessage message = dao.findByID(messageId);
        // A message of another receiver is answered like a missing one, so a receiver can mark
        // only their own messages.
        if (message == null || message.getReceiverId() != receiverId) {
            return false;
        }
        message.setRead(true);
        dao.update(message);
        return true;
    }

    public void markAllRead(long receiverId) throws Exception {
        for (SystemMessage message : getMessages(receiverId)) {
            // Only unread messages are written, so a receiver whose messages are all read causes
            // no update.
            if (!message.isRead()) {
                message.setRead(true);
                dao.update(message);
            }
        }
    }
}
