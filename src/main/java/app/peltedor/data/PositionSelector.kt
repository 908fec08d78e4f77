package app.peltedor.data

/**
 * Sort key for the last tie-break, taken from the group's order.
 */
internal object PositionSelector : (PeltedorGroupItem) -> Int {
    override fun invoke(item: PeltedorGroupItem): Int {
        return item.order
    }
}
