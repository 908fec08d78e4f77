/*
 * Predicate that is true for groups carrying a template, used to drop them before expansion.
 */
package app.peltedor.data

internal object HasTemplateFilter : (PeltedorGroupItem) -> Boolean {
    override fun invoke(item: PeltedorGroupItem): Boolean {
        return item.template != null
    }
}
