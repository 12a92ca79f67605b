/*
 * Wraps an XMLBeans MessagingCharacteristics element from a CPA and reads or writes its
 * acknowledgement, actor, duplicate elimination and sync reply settings on that one shared
 * element. Each accessor runs its delegated call inside a try block and rethrows any exception as
 * EbmsCpaException with two zero arguments plus the caught exception, so callers deal with a
 * single checked type. Setters write straight into the wrapped element, so anyone else holding
 * that element sees the change at once.
 */
package org.dalbetec.ebmsh.cpa;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ActorType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.MessagingCharacteristicsDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PerMessageCharacteristicsType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SyncReplyModeType;

public class MessagingCharacteristics {

    /**
     * The wrapped element is held by reference, not copied, and this class never reassigns it; a
     * null passed to the constructor makes every accessor fail with a NullPointerException wrapped
     * in EbmsCpaException.
     */
    MessagingCharacteristicsDocument.MessagingCharacteristics messagingCharacteristics;

    public MessagingCharacteristics(MessagingCharacteristicsDocument.MessagingCharacteristics messagingCharacteristics) {
        this.messagingCharacteristics = messagingCharacteristics;
    }

    /**
     * ret is only assigned inside the try block, so if the getter throws, the caller gets
     * EbmsCpaException rather than the initial null; a null result therefore comes only from the
     * getter itself.
     */
    public PerMessageCharacteristicsType.Enum getAckRequested() throws EbmsCpaException {
        PerMessageCharacteristicsType.Enum ret = null;
        try {
            ret = messagingCharacteristics.getAckRequested();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public PerMessageCharacteristicsType.Enum getAckSignatureRequested() throws EbmsCpaException {
        PerMessageCharacteristicsType.Enum ret = null;
        try {
            ret = messagingCharacteristics.getAckSignatureRequested();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    /**
     * Same pattern as the other getters: the generated enum is returned unchanged, with no default
     * substituted when the attribute is absent.
     */
    public ActorType.Enum getActor() throws EbmsCpaException {
        ActorType.Enum ret = null;
        try {
            ret = messagingCharacteristics.getActor();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public PerMessageCharacteristicsType.Enum getDuplicateElimination() throws EbmsCpaException {
        PerMessageCharacteristicsType.Enum ret = null;
        try {
            ret = messagingCharacteristics.getDuplicateElimination();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    /**
     * The SyncReplyModeType value is handed back as is, so callers must handle every enum constant
     * and a possible null themselves.
     */
    public SyncReplyModeType.Enum getSyncReplyMode() throws EbmsCpaException {
        SyncReplyModeType.Enum ret = null;
        try {
            ret = messagingCharacteristics.getSyncReplyMode();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public PerMessageCharacteristicsType.Enum setDuplicateElimination() throws EbmsCpaException {
        PerMessageCharacteristicsType.Enum ret = null;
        try {
            ret = messagingCharacteristics.getDuplicateElimination();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    /**
     * No validation happens here; the value, null included, goes directly to the generated setter,
     * and anything it throws is converted to EbmsCpaException.
     */
    public void setAckRequested(PerMessageCharacteristicsType.Enum _ackRequested) throws EbmsCpaException {
        try {
            messagingCharacteristics.setAckRequested(_ackRequested);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public void setAckSignatureRequested(PerMessageCharacteristicsType.Enum _ackSignatureRequested) throws EbmsCpaException {
        try {
            messagingCharacteristics.setAckSignatureRequested(_ackSignatureRequested);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public void setActor(ActorType.Enum _actor) throws EbmsCpaException {
        try {
            messagingCharacteristics.setActor(_actor);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public void setDuplicateElimination(PerMessageCharacteristicsType.Enum _duplicateElimination) throws EbmsCpaException {
        try {
            messagingCharacteristics.setDuplicateElimination(_duplicateElimination);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    /**
     * Like the other setters, this mutates the shared element in place, so the order of set calls
     * only matters when the same attribute is written twice, and then the last write wins.
     */
    public void setSyncReplyMode(SyncReplyModeType.Enum _syncReplyMode) throws EbmsCpaException {
        try {
            messagingCharacteristics.setSyncReplyMode(_syncReplyMode);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

}
