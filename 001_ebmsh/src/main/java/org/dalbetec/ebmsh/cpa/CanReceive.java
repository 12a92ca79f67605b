/*
 * Gives access to one CPA CanReceive element, most of it through its ThisPartyActionBinding.
 * Getters walk from the wrapped element to that binding and, for the non-repudiation flags, on to
 * its BusinessTransactionCharacteristics. Setters change the wrapped element in place, so the
 * changes appear in whatever document contains it. Any exception along the way, including a
 * NullPointerException from a missing child element, is rethrown as EbmsCpaException with severity
 * 0 and code 0 and the original as its cause.
 */
package org.dalbetec.ebmsh.cpa;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CanReceiveDocument;

public class CanReceive {
	/**
	 * Not checked for null when assigned; a null here makes every call fail with EbmsCpaException.
	 */
	private CanReceiveDocument.CanReceive canReceive = null;

	public CanReceive(CanReceiveDocument.CanReceive _canReceive) {
		canReceive = _canReceive;
	}

	/**
	 * If the binding or its characteristics element is absent, the chained call fails and the
	 * NullPointerException is wrapped rather than reported as false.
	 */
	public boolean getNonRepudiation() throws EbmsCpaException {
		try {
			return canReceive.getThisPartyActionBinding().getBusinessTransactionCharacteristics().getIsNonRepudiationRequired();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public boolean getNonRepudiationReceipt() throws EbmsCpaException {
		try {
			return canReceive.getThisPartyActionBinding().getBusinessTransactionCharacteristics().getIsNonRepudiationReceiptRequired();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String[] getChannelIds() throws EbmsCpaException {
		try {
			return canReceive.getThisPartyActionBinding().getChannelIdArray();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getPackageId() throws EbmsCpaException {
		try {
			return canReceive.getThisPartyActionBinding().getPackageId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getAction() throws EbmsCpaException {
		try {
			return canReceive.getThisPartyActionBinding().getAction();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String getBindingId() throws EbmsCpaException {
		try {
			return canReceive.getThisPartyActionBinding().getId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Reads the attribute on the CanReceive element itself, not on ThisPartyActionBinding.
	 */
	public String getOtherPartyActionBinding() throws EbmsCpaException {
		try {
			return canReceive.getOtherPartyActionBinding();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Replaces the channel id at position _seq; the position must already exist, and an
	 * out-of-range index is wrapped like any other failure.
	 */
	public void setChannelId(int _seq, String _channelId) throws EbmsCpaException {
		try {
			canReceive.getThisPartyActionBinding().setChannelIdArray(_seq, _channelId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setPackageId(String _packageId) throws EbmsCpaException {
		try {
			canReceive.getThisPartyActionBinding().setPackageId(_packageId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setAction(String _action) throws EbmsCpaException {
		try {
			canReceive.getThisPartyActionBinding().setAction(_action);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setBindingId(String _bindingId) throws EbmsCpaException {
		try {
			canReceive.getThisPartyActionBinding().setId(_bindingId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Sets the attribute on the CanReceive element itself, next to ThisPartyActionBinding rather
	 * than inside it.
	 */
	public void setOtherPartyActionBinding(String _otherPartyActionBinding) throws EbmsCpaException {
		try {
			canReceive.setOtherPartyActionBinding(_otherPartyActionBinding);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
}
