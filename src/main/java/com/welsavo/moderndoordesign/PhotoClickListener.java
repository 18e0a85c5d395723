/*
 * Callback that receives the adapter position of a tapped photo to open.
 */
package com.welsavo.moderndoordesign;

public interface PhotoClickListener {
	void openPhotoDetail(int position);
}
