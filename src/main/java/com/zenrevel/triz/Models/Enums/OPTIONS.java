/*
 * Five option kinds, each mapped by getOptions to a localized title from string resources.
 * getOptions returns an empty string for any other value, and a null argument throws
 * NullPointerException at the switch.
 */
package com.zenrevel.triz.Models.Enums;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.R;

public enum OPTIONS { VENTE, COMMANDE,RETOUR,RISTOURNE,VERSEMENT; public static String getOptions(OPTIONS choix){ switch (choix){
        case VENTE : return  Outils.StringRessource(R.string.Achats_titre); case COMMANDE : return Outils.StringRessource(R.string.Commandes_titre);
        case RETOUR:  return Outils.StringRessource(R.string.Retours_titre);
            case VERSEMENT:  return Outils.StringRessource(R.string.Versements_titre);
            case RISTOURNE:  return Outils.StringRessource(R.string.restourne_titre);

        default :return ""; } } }
