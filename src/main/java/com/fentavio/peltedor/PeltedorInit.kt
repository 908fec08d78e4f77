package com.fentavio.peltedor

/**
 * What the stories view needs to load: the Peltedor instance token, which goes into every
 * endpoint URL, and the user's segmentation.
 */
class PeltedorInit(
    internal val peltedorId: String,
    internal val segmentation: PeltedorSegmentation
)
