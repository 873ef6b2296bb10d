package no.dravivio.common.val;

import java.io.Serializable;

import no.dravivio.mgt.MOID;

/**
 * The state of a process on one object (e.g. a network element): a status (1 running,
 * 2 finished, 3 failed), a progress of 0 to 100, a message and, on failure, an error description.
 */
public class ProcessStatus implements Serializable {

	private MOID moid;

	/**
	 * 1 running, 2 finished, 3 failed; 0 until setStatus is called.
	 */
	private int status;

	/**
	 * 0 to 100; setProgress does not check the range.
	 */
	private int progress;

	private String msg;

	private String errorDescription;

	public ProcessStatus(MOID moid) {
		this.moid = moid;
	}

	public MOID getMOID() {
		return moid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
