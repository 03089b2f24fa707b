package com.tutk.ditto.api.iotc.response

/**
 * Sensor type definition Type definitions corresponding to various sensor types Each type contains
 * a list of sensorModes for sensor type matching
 */
sealed interface Sensors {

  /** Common fields: sensor name */
  val name
    get() = (this as? ChannelCapabilities.Channel.Sensor)?.sensor ?: this::class.simpleName?.lowercase()

  /** Common fields: list of event types */
  val eventTypes
      get() = (this as? ChannelCapabilities.Channel.Sensor)?.modes

  /** Whether the given event type belongs to this sensor; null when the sensor has no modes */
  fun contains(modeKey: String): Boolean? =
      (this as? ChannelCapabilities.Channel.Sensor)?.modes?.contains(modeKey)

  // Movement detection
  object Motion : ChannelCapabilities.Channel.Sensor("motion", listOf(
    "motionSensor",
    "pir",
    "perimeterIntrusion",
    "lineCrossing"
  )), Sensors

  // Object detection
  object ObjectDetection : ChannelCapabilities.Channel.Sensor("objectDetection", listOf(
    "stationaryObject",
    "human",
    "vehicle",
    "attributeDetection",
    "animal",
    "objectAbandoned",
    "objectMissing"
  )), Sensors

  // Sound detection
  object SoundDetection : ChannelCapabilities.Channel.Sensor("soundDetection", listOf(
    "rareSound",
    "sound",
    "babyCry",
    "fireAlarm"
  )), Sensors

  // Facial recognition
  object FacialRecognition : ChannelCapabilities.Channel.Sensor("facialRecognition", listOf(
    "familiar",
    "unfamiliar"
  )), Sensors

  // Counter
  object Counters : ChannelCapabilities.Channel.Sensor("counters", listOf(
    "crossCounting",
    "crowdDensity",
    "queueLength"
  )), Sensors

  // License plate
  object LicensePlate : ChannelCapabilities.Channel.Sensor("licensePlate", listOf("licensePlate")), Sensors

  // Other
  object Other : ChannelCapabilities.Channel.Sensor("other", listOf(
    "inputTrigger",
    "doorbellRing",
    "lowBattery",
    "videoTampering",
    "automaticNetworkReplenishment"
  )), Sensors

  /**
   * Every sealed subclass must be an object: a class subtype has a null objectInstance, so the
   * non-null cast in allSupportSensors would throw while the companion initializes. A mode listed
   * by two sensors appears twice in allSupportLocalRecordingTypes.
   */
  companion object {
    /** All supported sensor types */
    val allSupportSensors: List<Sensors> =
        Sensors::class.sealedSubclasses.map { subclass ->
            subclass.objectInstance as Sensors
        }

    /** All supported local recording types (Event Types) */
    val allSupportLocalRecordingTypes: List<String> =
        Sensors::class.sealedSubclasses
            .mapNotNull { subclass ->
                subclass.objectInstance?.eventTypes
            }
            .filter { it.isNotEmpty() }
            .flatten()

    /** Find sensor by sensorName */
    fun find(sensorName: String): Sensors? =
        Sensors::class.sealedSubclasses
            .firstOrNull { subclass ->
                subclass.objectInstance?.name == sensorName
            }
            ?.objectInstance

    /** Find sensor by event type */
    fun findByMode(modeKey: String): Sensors? =
        supportMap[modeKey]

    /**
     * Build sensorMode -> Sensors mapping table (built once when the companion is initialized)
     */
    private val supportMap: HashMap<String, Sensors> = run {
        // A mode shared by two sensors keeps only the sensor visited last, since later puts
        // overwrite earlier ones.
        val map = HashMap<String, Sensors>()
        // sealedSubclasses needs the full kotlin-reflect library at runtime.
        Sensors::class.sealedSubclasses.forEach { subclass ->
            subclass.objectInstance?.eventTypes?.forEach { mode ->
                map[mode] = subclass.objectInstance as Sensors
            }
        }
        // Example: "pir" maps to Motion and "babyCry" to SoundDetection; any mode not listed by a
        // sensor is absent, so findByMode returns null for it.
        map
    }
  }
}
