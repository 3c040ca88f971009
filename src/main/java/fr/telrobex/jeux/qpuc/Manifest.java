/*
 * Holds the app's custom permission names as string constants, each named under the app package.
 */
package fr.telrobex.jeux.qpuc;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="fr.telrobex.jeux.qpuc.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE="fr.telrobex.jeux.qpuc.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA="fr.telrobex.jeux.qpuc.permission.UA_DATA";
  }
}
