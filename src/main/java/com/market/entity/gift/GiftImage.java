/*
 * Serializable holder for one image's raw bytes; getImage and setImage pass the array reference
 * through without copying.
 */
package com.market.entity.gift;

import java.io.Serializable;

public class GiftImage implements Serializable{

	private static final long serialVersionUID = 5277782235889187705L;
    
	private byte[] imge;

	public byte[] getImage() {
		return imge;
	}

	public void setImage(byte[] imge) {
		this.imge = imge;
	}
	
	
	
}
