package special

/**
 * One entry of a special topic's page (the store's /store/welfare/subject list), decoded by Gson;
 * the topic page reads no field of it yet.
 */
class SpecialItem
