package com.tutk.tutkanalytics.event

/**
 * Properties whose stored class can no longer be decoded: keeps the type name and the raw JSON as
 * they were stored. A blank one stands for no properties.
 */
class Unknown(
	override val typeName: String,
	private val json: String,
) : EventProperties() {
	/**
	 * Returns the stored JSON unchanged, so writing it back keeps the stored text as it was.
	 */
	override fun toJsonString(): String {
		return json
	}
}
