/*
 * Stand-in for the SG2D engine's initializer chain: terms run one after another in the order
 * added, each once the one before calls complete(); a term that throws is reported as an error.
 */
package com.lanrinex.sg2d.android;

import java.util.ArrayList;
import java.util.List;

public class SG2DAppIniter {

	private final SG2DActivity mActivity;
	private final List<InitTerm> mTerms = new ArrayList<InitTerm>();
	private int mNext = 0;

	SG2DAppIniter(SG2DActivity activity) {
		mActivity = activity;
	}

	public void addInitializer(InitTerm term) {
		term.mIniter = this;
		mTerms.add(term);
	}

	void start() {
		if (mNext == mTerms.size()) {
			mActivity.cApplication = 1;
			return;
		}
		try {
			mTerms.get(mNext++).run();
		} catch (Throwable t) {
			mActivity.reportError("Error", t.getMessage());
		}
	}

	public abstract static class InitTerm {
		private SG2DAppIniter mIniter;

		public abstract void run();

		public void complete() {
			mIniter.start();
		}
	}
}
