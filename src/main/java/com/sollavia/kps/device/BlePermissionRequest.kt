/*
 * Calls the fragment's getBlePermis when invoked, for use as a callback.
 */
package com.sollavia.kps.device

internal class BlePermissionRequest(private val fragment: MyDevicesFragment): () -> Unit {
    override fun invoke() {
        fragment.getBlePermis()
    }
}
