/*
 * Open DeviceUtils subclass with no members, available to instantiate or extend.
 */
package parallel

internal open class DefaultDeviceUtils : DeviceUtils()
