/*
 * Gives access to one CPA CanSend element, working the same way as CanReceive on the sending side.
 * Reads and writes go through the wrapped element's ThisPartyActionBinding, except the other-party
 * binding reference, which sits on the CanSend element itself. Setters change the underlying
 * element in place. Any exception thrown during navigation or update, such as a
 * NullPointerException from an absent child, is rethrown as EbmsCpaException(0, 0, cause).
 */
package org.dalbetec.ebmsh.cpa;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CanSendDocument;

public class CanSend {
	/**
	 * Package-private, unlike the private field in CanReceive, so other classes in this package
	 * can reach the wrapped element directly.
	 */
	CanSendDocument.CanSend canSend = null;
	
	public CanSend(CanSendDocument.CanSend _canSend) {
		canSend = _canSend;
	}
	
	/**
	 * Walks through ThisPartyActionBinding to BusinessTransactionCharacteristics; a missing step
	 * surfaces as a wrapped NullPointerException, not as false.
	 */
	public boolean getNonRepudiation() throws EbmsCpaException {
		try {
			return canSend.getThisPartyActionBinding().getBusinessTransactionCharacteristics().getIsNonRepudiationRequired();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public boolean getNonRepudiationReceipt() throws EbmsCpaException {
		try {
			return canSend.getThisPartyActionBinding().getBusinessTransactionCharacteristics().getIsNonRepudiationReceiptRequired();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getOtherPartyActionBinding() throws EbmsCpaException {
		try {
			return canSend.getOtherPartyActionBinding();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Returns every ChannelId under ThisPartyActionBinding, in document order, which is the order
	 * setChannelId's _seq refers to.
	 */
	public String[] getChannelIds() throws EbmsCpaException {
		try {
			return canSend.getThisPartyActionBinding().getChannelIdArray();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getPackageId() throws EbmsCpaException {
		try {
			return canSend.getThisPartyActionBinding().getPackageId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getAction() throws EbmsCpaException {
		try {
			return canSend.getThisPartyActionBinding().getAction();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getBindingId() throws EbmsCpaException {
		try {
			return canSend.getThisPartyActionBinding().getId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setOtherPartyActionBinding(String _otherPartyActionBinding) throws EbmsCpaException {
		try {
			canSend.setOtherPartyActionBinding(_otherPartyActionBinding);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Overwrites the entry at index _seq only; it does not append, so _seq must be below the
	 * current channel id count or the call fails with EbmsCpaException.
	 */
	public void setChannelId(int _seq, String _channelId) throws EbmsCpaException {
		try {
			canSend.getThisPartyActionBinding().setChannelIdArray(_seq, _channelId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setPackageId(String _packageId) throws EbmsCpaException {
		try {
			canSend.getThisPartyActionBinding().setPackageId(_packageId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setAction(String _action) throws EbmsCpaException {
		try {
			canSend.getThisPartyActionBinding().setAction(_action);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Changes the binding's id attribute, which the other party's binding reference may point to,
	 * so a matching update there may be needed.
	 */
	public void setBindingId(String _bindingId) throws EbmsCpaException {
		try {
			canSend.getThisPartyActionBinding().setId(_bindingId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
}
