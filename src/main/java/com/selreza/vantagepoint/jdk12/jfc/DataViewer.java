/*
 * Viewer contract: a DataUpdateListener that can also be handed a data set with a change code and
 * payload, redrawn on request, put on hold, or stepped one animation frame.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public
interface DataViewer extends DataUpdateListener {

        /**
         * Major, minor and patch numbers the interface declares for itself.
         */
        final static int itsMajorVersion = 4;
        final static int itsMinorVersion = 6;
        final static int itsPatchVersion = 6;

        public abstract boolean updateDataSet(DataSet inSet,
                                      int inDataSetChange,
                                      Object payload);
	public void updateViewer();
	public void updateViewer(int updateFlag);
        public boolean setHold(boolean hold);
	public boolean animationFrame();
}
