package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventObject;

public
class DataUpdateEvent extends EventObject {

	Object data = null;
	int type = 0;


	/**
	 * type and data are stored as given; data may be null.
	 */
	public DataUpdateEvent(DataSet source, int type, Object data) {
		super(source);
		this.type = type;
		this.data = data;
	}

        // Get Types.
        public int getType() {
          return type;
        }

        // Creates an event with a placeholder source object.
        DataUpdateEvent() {
          // EventObject rejects a null source, so a plain Object is supplied instead.
          super(new Object());
        }

}
