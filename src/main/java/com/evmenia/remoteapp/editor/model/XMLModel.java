package com.evmenia.remoteapp.editor.model;

import javax.xml.bind.annotation.XmlTransient;

public class XMLModel {
	private StatusEnum status = StatusEnum.LOADING;

	/**
	 * Get the status of the object to understand whether it came from the
	 * client, was deleted locally or created locally
	 *
	 * @return value of {@link StatusEnum}
	 */
	@XmlTransient
	public StatusEnum getStatus() {
		return status;
	}

	public void setStatus(final StatusEnum status) {
		// DELETED is sent through markDelete so the previous status is kept for undelete.
		if(status == StatusEnum.DELETED){
			markDelete();
		}else{
			this.status = status;
		}
	}
	
	/**
	 * Until markDelete has run once, markUndelete sets the status to DELETED.
	 */
	private StatusEnum deletePreviousStatus = StatusEnum.DELETED;

	protected void updateModified() {
		// DELETED and LOADING are left unchanged, so edits made while deleted or loading do not
		// change the status.
		if (status == StatusEnum.TRANSIENT || status == StatusEnum.NEW) {
			status = StatusEnum.NEW;
		} else if (status == StatusEnum.MODIFIED || status == StatusEnum.LOADED
				|| status == StatusEnum.SAVED) {
			status = StatusEnum.MODIFIED;
		}
	}
	
	public void markUndelete(){
		status = deletePreviousStatus;
	}
	
	public void markDelete(){
		// Calling markDelete twice records DELETED as the previous status, so an undelete would
		// then leave the object deleted.
		deletePreviousStatus = status;
		status = StatusEnum.DELETED;
	}

}
