/*
 * Builds PDF slips for order, delivery and sale vouchers, and a pro-forma invoice, using iText,
 * then writes each one under the app's external files directory. genererRapport and
 * genererFacturepreforma first fix the language and font sizes through configFontSize. They then
 * concatenate the Element lists returned by the section builders in page order and hand the list
 * to savePdf. savePdf writes either flowing A4 pages or a single receipt-width page sized to fit
 * the content. All text goes through generateText, which reads the static direction field that
 * getDirection refreshes from isArabe. Font sizes, isArabe, direction, DA, fileCounter and
 * lastPdfPath are static, so every generation shares and overwrites them.
 */
package com.zenrevel.triz.Rapport;

import android.content.Context;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.Printer.OussPrinter;
import com.zenrevel.triz.Annex.Printer.Printer;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.BonLivraison;
import com.zenrevel.triz.Models.Bons.BonVente;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportationBon {
    /**
     * Point sizes read by the builders at the moment they create text. configFontSize overwrites
     * all of them except factureFontSize, which stays 8 in both page modes. That value is the base
     * for the invoice header and totals text, for example 8 + 3 = 11 for invoice labels and 8 + 8
     * = 16 for the invoice title.
     */
    public static int factureFontSize = 8;
    public static int tableauFontSize = 11;
    public static int totaleFontSize = 12;
    public static int bonInfoFontSize = 14;
    public static int typeBonFontSize = 20;
    public static int entrepriseNameFontSize = 20;
    /**
     * Offset given to every LineSeparator chunk; being negative, it draws each rule below the
     * baseline of its line rather than on it.
     */
    public static int lineSeparatorOffset = -10;
    /**
     * Run direction that generateText applies to each wrapper table. Only getDirection updates it,
     * so it reflects isArabe as of the last getDirection call, not the current value.
     */
    public static int direction = PdfWriter.RUN_DIRECTION_LTR;
    /**
     * Currency suffix appended to the amounts in bonBas; both entry points reset it from isArabe
     * before any builder runs.
     */
    private static String DA ="DA";
    /**
     * Taken from the session when the class loads, then reassigned by configFontSize and again by
     * genererFacturepreforma. Every label choice and both column orders read it at build time.
     */
    public static boolean isArabe =Session.getInstance().isArabe;
    /**
     * Incremented before use, so the first file written after the class loads is bon1.pdf. The
     * count lives only in memory and restarts with the process, and FileOutputStream replaces any
     * existing file with the same name.
     */
    private static int fileCounter=0;
    /** The file that savePdf wrote last, which DetailsBonActivity shares or prints. */
    public static String lastPdfPath;


    /**
     * Produces a voucher PDF: the header, the product table, the totals block, then the footer,
     * written by savePdf. configFontSize must run before the builders because each one reads the
     * size fields and isArabe while it builds. DA is set right after so the totals use the
     * matching currency word.
     */
    public static void genererRapport(Bon bon, boolean isPageA4, Context context) {
        ArrayList<Element> elements = new ArrayList<>();
        Font f = getFont();
        int direction = getDirection();
        // The getDirection call just above used the previous isArabe. Each builder calls
        // getDirection again after this line, so the text follows the language chosen here.
        configFontSize(isPageA4);
        DA = isArabe ? "دج" : "DA";
        Log.e("ddd", "genererRapport Export");
            elements.addAll(bonHeader(bon));
        elements.addAll(bonDetail(bon.details));
        elements.addAll(bonBas(bon));
        elements.addAll(Footer(bon));
        Log.e("ddd", "genererRapport Export 111");
        savePdf(elements, isPageA4, context);
    }

    /**
     * Returns four elements in this order: the printer header, the voucher info block, the voucher
     * type title and a blank spacer line. The header and title take the entreprise-name size, and
     * the info block takes bonInfoFontSize.
     */
    public static ArrayList<Element> bonHeader(Bon bon) {
        ArrayList<Element> elements = new ArrayList<>();
        String TypeBonstring = "";
        String TypeHeadstring = "";
        // Refreshes the static direction that generateText reads. The return value is not needed
        // here.
        getDirection();
        Font f = getFont();
        f.setSize(entrepriseNameFontSize);
        // Without a configured printer the header text stays empty, but its element is still
        // added.
        if (Printer.getPrinter() != null)
            TypeHeadstring = Printer.getPrinter().header;
        Log.e("ddd", "Print header = " + TypeHeadstring);
        // The paragraphs keep the Font they are given, so the texts built before a resize get a copy.
        Element head = generateText(TypeHeadstring, new Font(f), Element.ALIGN_CENTER);
        elements.add(head);
        // Each test is independent, so a Bon that is none of the three subclasses gets an empty
        // title. The title still takes its place in the output.
        if (bon instanceof BonCommande)
            TypeBonstring = isArabe ? "قسيمة طلب : " : "Bon de Commande : ";
        if (bon instanceof BonLivraison)
            TypeBonstring = isArabe ? "قسيمة توصيل : " : "Bon de Livraison : ";
        if (bon instanceof BonVente)
            TypeBonstring = isArabe ? "قسيمة شراء : " : "Bon d'achat : ";

        Element typeBon = generateText(TypeBonstring, new Font(f), Element.ALIGN_CENTER);
        f.setSize(entrepriseNameFontSize);
        // The name, code and address come from the logged-in session user, not from the voucher
        // itself.
        String cltNom = Session.getInstance().user.NomUser;
        String code = Session.getInstance().user.code;
        String cltAdr = Session.getInstance().user.AdresseUser;
        String lineInfo = "";
        String nbon = isArabe ? "رقم قسيمة: " : "Num Bon : ";
        String Client = isArabe ? "الزبون: " : "Client : ";
        String adresse = isArabe ? "عنوان: " : "adresse : ";
        String date = isArabe ? "التاريخ: " : "Date : ";
        // Each part ends with "\r\n", so the four parts stack as separate lines inside one
        // paragraph, for example "Num Bon : 42 " then "Client : ...".
        nbon += bon.id + " " + "\r\n";
        Client += cltNom + " " + "\r\n";
        adresse += cltAdr + " " + "\r\n";
        date += bon.date + " " + bon.time + " " + "\r\n";
        lineInfo += nbon + Client + adresse + date;
        // Resizing f is safe here because head and typeBon were built with copies. Only headbon
        // and the spacer use f at this size.
        f.setSize(bonInfoFontSize);
        Element headbon = generateText(lineInfo, f, OussPrinter.ALIGNEMENT_LEFT);
        elements.add(headbon);
        // The type title is added after the info block, so on the page it sits below the customer
        // lines, not above them.
        elements.add(typeBon);
        elements.add(generateText(" ", f, Element.ALIGN_CENTER));
        return elements;
    }

    /**
     * Builds one four-column table: a product column with weight 40 and three columns with weight
     * 20. The header row and every product row use the same bold font at tableauFontSize.
     */
    public static ArrayList<Element> bonDetail(ArrayList<ProduitPanier> details) {
        ArrayList<Element> elements = new ArrayList<>();

        Font f = getFont();
        getDirection();
        PdfPTable table;
        // Cells are always added in the order product, quantity, price, total. For Arabic the
        // weight array is reversed, and the table runs right to left.
        if (isArabe)
            table = new PdfPTable(new float[]{20f, 20f, 20f, 40f});
        else
            table = new PdfPTable(new float[]{40f, 20f, 20f, 20f});
        table.setRunDirection(getDirection());

        table.setWidthPercentage(100);
        String produitLabel;
        if (!isArabe)
            produitLabel = "Produit";
        else
            produitLabel = "المنتوج";

        String qtyLabel;
        if (!isArabe)
            qtyLabel = "Qte:C(P)";
        else
            qtyLabel = "الكمية";
        String prixLabel;
        if (!isArabe)
            prixLabel = "Prix(U)";
        else
            prixLabel = "السعر";
        String totaleLabel;
        if (!isArabe)
            totaleLabel = "Totale";
        else
            totaleLabel = "المجموع";


        f.setSize(tableauFontSize);
        f.setStyle(Font.BOLD);
        // The cast holds because generateText always returns a one-cell PdfPTable. Wrapping it in
        // a PdfPCell nests that table inside the grid cell, which keeps the run direction.
        PdfPCell cell1 = new PdfPCell((PdfPTable) generateText(produitLabel, f, Element.ALIGN_LEFT));
        PdfPCell cell2 = new PdfPCell((PdfPTable) generateText(qtyLabel, f, Element.ALIGN_LEFT));
        PdfPCell cell3 = new PdfPCell((PdfPTable) generateText(prixLabel, f, Element.ALIGN_LEFT));
        PdfPCell cell4 = new PdfPCell((PdfPTable) generateText(totaleLabel, f, Element.ALIGN_LEFT));
        table.addCell(cell1);
        table.addCell(cell2);
        table.addCell(cell3);
        table.addCell(cell4);
        // With an empty list only the header row is output.
        for (ProduitPanier p : details) {
            // Quantity is shown as carton count with piece count in parentheses, for example 3 and
            // 4 give "3(4)".
            String qt = p.getCartonQty() + "(" + p.getPieceQty() + ")";
            // The line total is price times getQuantity, formatted by Outils.currencyFormat. The
            // unit price in the next-but-one cell is printed by plain concatenation, without that
            // formatting.
            String tot = Outils.currencyFormat(p.prix * p.getQuantity());
            Log.e("ddd", "Detail Bon = " + p.nom + " " + qt);
            table.addCell(new PdfPCell((PdfPTable) generateText(p.nom, f, Element.ALIGN_LEFT)));
            table.addCell(new PdfPCell((PdfPTable) generateText("" + qt, f, Element.ALIGN_LEFT)));
            table.addCell(new PdfPCell((PdfPTable) generateText("" + p.prix, f, Element.ALIGN_LEFT)));
            table.addCell(new PdfPCell((PdfPTable) generateText("" + tot, f, Element.ALIGN_LEFT)));
        }
        elements.add(table);
        return elements;

    }

    /**
     * Builds the totals section at totaleFontSize. A BonVente gets a crate-balance row and an
     * observation, and a BonCommande gets an observation. Every voucher then gets a centred grand
     * total, a rule, and a two-column block of payment and tax figures.
     */
    public static ArrayList<Element> bonBas(Bon bon) {
        ArrayList<Element> elements = new ArrayList<>();
        Font f = getFont();
        f.setSize(totaleFontSize);
        int direction = getDirection();

        // Three borderless cells in one row give deposited, returned and balance crates, framed by
        // a rule above and below.
        if (bon instanceof BonVente) {
            String CaisseDLabel;
            if (isArabe) {
                CaisseDLabel = "الصناديق المودعة: ";
            }
            else {
                CaisseDLabel = "Caisses déposés:";
            }
            String CaisseRLabel;
            if (isArabe) {
                CaisseRLabel = "الصناديق المسترجعة: ";
            }
            else {
                CaisseRLabel = "Caisses retournés: ";
            }
            String CaisseSLabel;
            if (isArabe) {
                CaisseSLabel = "رصيد  الصناديق: ";
            }
            else {
                CaisseSLabel = "Solde caisses: ";
            }

            PdfPTable t = new PdfPTable(3);
            PdfPCell cell3 = new PdfPCell();
            PdfPCell cell2 = new PdfPCell();
            PdfPCell cell1 = new PdfPCell();
            // The crate counts are cast to double only so that Outils.formatMoney can format them,
            // and the DA suffix is appended to each.
            String CaisseD = CaisseDLabel + Outils.formatMoney((double) ((BonVente) bon).caisse.caisseDeposer) + " " + DA;
            String CaisseR = CaisseRLabel + Outils.formatMoney((double) ((BonVente) bon).caisse.caisseRetourner) + " " + DA;
            String CaisseS = CaisseSLabel + Outils.formatMoney((double) ((BonVente) bon).caisse.soldeCaisse) + " " + DA;
            cell1.addElement(generateText(CaisseD, f, Element.ALIGN_LEFT));
            cell1.setBorder(Rectangle.NO_BORDER);
            cell2.addElement(generateText(CaisseR, f, Element.ALIGN_LEFT));
            cell2.setBorder(Rectangle.NO_BORDER);
            cell3.addElement(generateText(CaisseS, f, Element.ALIGN_LEFT));
            cell3.setBorder(Rectangle.NO_BORDER);
            t.setWidthPercentage(100);
            t.addCell(cell1);
            t.addCell(cell2);
            t.addCell(cell3);
            LineSeparator ls = new LineSeparator();
            ls.setOffset(lineSeparatorOffset);
            elements.add(new Chunk(ls));
            elements.add(t);
            elements.add(new Chunk(ls));

        }
        // A BonLivraison matches neither observation branch, so it goes straight to the totals.
        if (bon instanceof BonCommande) {
            String Observationlable;
            if (!isArabe)
                Observationlable = "Observation:";
            else
                Observationlable = "الملاحظة: ";

            String Observation = Observationlable + ((BonCommande) bon).observation;
            Element observ = generateText(Observation, f, OussPrinter.ALIGNEMENT_LEFT);
            LineSeparator ls = new LineSeparator();
            ls.setOffset(lineSeparatorOffset);
            elements.add(new Chunk(ls));
            elements.add(observ);
            elements.add(new Chunk(ls));
        }
        // A BonVente gets this block after the crate row, so two rules end up next to each other
        // between the crates and the observation.
        if (bon instanceof BonVente) {
            String Observationlable;
            if (!isArabe)
                Observationlable = "Observation:";
            else
                Observationlable = "الملاحظة: ";
            String Observation = Observationlable + ((BonVente) bon).observation;
            Element observ = generateText(Observation, f, OussPrinter.ALIGNEMENT_LEFT);
            LineSeparator ls = new LineSeparator();
            ls.setOffset(lineSeparatorOffset);
            elements.add(new Chunk(ls));
            elements.add(observ);
            elements.add(new Chunk(ls));
        }
        String totaleTTCLabel;
        if (isArabe) {
            totaleTTCLabel = "المجموع م.ك.ض: ";

        }
        else {
            totaleTTCLabel = "Totale TTC: ";
        }
        String remiseLabel;
        if (isArabe)
            remiseLabel = "التخفيض: ";
        else
            remiseLabel = "Remise: ";

        String timbreLabel;
        if (isArabe)
            timbreLabel = "ضريبة القيمة المضافة: ";
        else
            timbreLabel = "TVA: ";

        String versementLabel;
        if (isArabe)
            versementLabel = "دفع: ";
        else
            versementLabel = "Versement: ";

        String ancienSoldeLabel;
        if (isArabe)
            ancienSoldeLabel = "الحساب القديم: ";
        else
            ancienSoldeLabel = "ancien Solde: ";

        String nouveauSoldeLabel;
        if (isArabe)
            nouveauSoldeLabel = "الحساب الجديد: ";
        else
            nouveauSoldeLabel = "nouveau Solde: ";

        String TotalebonGauche = "";
        String TotalebonDroite = "";

        // Left column: payment, previous balance and new balance, one per line through the " \n"
        // endings.
        TotalebonGauche = TotalebonGauche + versementLabel + Outils.formatMoney(bon.versement) + " " + DA + " \n";
        TotalebonGauche = TotalebonGauche + ancienSoldeLabel + Outils.formatMoney(bon.ancienSolde) + " " + DA + " \n";
        TotalebonGauche = TotalebonGauche + nouveauSoldeLabel + Outils.formatMoney(bon.nouveauSolde) + " " + DA + " \n";

        // TVA is printed as its raw value followed by a percent sign, not through formatMoney.
        // Remise and bon.montant, labelled TTC, follow it.
        TotalebonDroite = TotalebonDroite + timbreLabel + bon.tva + " %  \n";
        TotalebonDroite = TotalebonDroite + remiseLabel + Outils.formatMoney(bon.remise) + " " + DA + " \n";
        TotalebonDroite = TotalebonDroite + totaleTTCLabel + Outils.formatMoney(bon.montant) + " " + DA + " \n";
        String totallable;
        if (!isArabe)
            totallable = "Totale : ";
        else
            totallable = "المجموع: ";
        // bon.montant appears twice, here as the centred total and again as the TTC line in the
        // right column.
        Element txt = generateText(totallable + Outils.formatMoney(bon.montant) + " " + DA + " \n", f, Element.ALIGN_CENTER);
        elements.add(txt);

        LineSeparator ls = new LineSeparator();
        ls.setOffset(lineSeparatorOffset);
        elements.add(new Chunk(ls));

        // Two borderless cells hold the left and right multi-line strings side by side across the
        // full width.
        PdfPTable t = new PdfPTable(2);
        PdfPCell cell2 = new PdfPCell();
        PdfPCell cell1 = new PdfPCell();
        cell1.addElement(generateText(TotalebonGauche, f, Element.ALIGN_LEFT));
        cell1.setBorder(Rectangle.NO_BORDER);
        cell2.addElement(generateText(TotalebonDroite, f, Element.ALIGN_LEFT));
        cell2.setBorder(Rectangle.NO_BORDER);
        t.setWidthPercentage(100);
        t.addCell(cell1);
        t.addCell(cell2);
        elements.add(t);

        return elements;
    }

    /**
     * Every footer line uses typeBonFontSize. Between two rules sits the printer's footer text, if
     * any; after them come the fixed credit line and the print time.
     */
    public static ArrayList<Element> Footer(Bon bon) {
        ArrayList<Element> elements = new ArrayList<>();

        Font f = getFont();
        int direction = getDirection();
        f.setSize(typeBonFontSize);

        LineSeparator ls = new LineSeparator();
        ls.setOffset(lineSeparatorOffset);
        elements.add(new Chunk(ls));
        // When no printer is configured, nothing is added between the two rules.
        if (Printer.getPrinter() != null) {
            Element end = generateText(Printer.getPrinter().footer, f, Element.ALIGN_CENTER);
            elements.add(end);
        }
        elements.add(new Chunk(ls));
        Element cmp = generateText("ExampleSoft Copyrights", f, Element.ALIGN_CENTER);
        // The time is the moment of printing, from Outils, not the voucher's own date. The two
        // trailing line breaks leave blank space at the end of the slip.
        String time = "Imprime Le:" + Outils.formatDate(Outils.getCurrentDate()) + " " + Outils.getCurrentTime() + "\r\n" + "\r\n";
        Element timeE = generateText(time, f, Element.ALIGN_CENTER);
        Log.e("ddd", "Print footer ");
        elements.add(cmp);
        elements.add(timeE);
        return elements;
    }

    /**
     * Returns a new Font on each call, so a builder that resizes or restyles its font does not
     * affect another builder. Identity-H encoding with embedding lets the bundled TTF render
     * Arabic and Latin text from Unicode strings. Callers start from bold black.
     */
    public static Font getFont() {
        Font f = FontFactory.getFont("assets/Amiri.ttf", BaseFont.IDENTITY_H, true);
        f.setStyle(Font.BOLD);
        f.setColor(new BaseColor(0, 0, 0));
        return f;
    }

    /**
     * Writes the static direction field as well as returning it. Builders that ignore the return
     * value still call it, because generateText reads the field.
     */
    public static int getDirection() {
        if (isArabe)
            direction = PdfWriter.RUN_DIRECTION_RTL;
        else
            direction = PdfWriter.RUN_DIRECTION_LTR;

        return direction;
    }

    /**
     * iText applies right-to-left layout only inside table cells or column text. Each string is
     * therefore placed in a borderless, full-width, one-column table with the current direction.
     * The return type is Element but the object is always a PdfPTable, which callers cast. The
     * paragraph keeps the Font reference it is given, so a later change to that Font changes this
     * text too.
     */
    public static Element generateText(String txt, Font f, int alignement) {
        PdfPTable pdfTable = new PdfPTable(1);
        pdfTable.setWidthPercentage(100);
        pdfTable.setRunDirection(direction);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        Paragraph paragraph = new Paragraph(txt, f);
        paragraph.setAlignment(alignement);
        pdfPCell.addElement(paragraph);
        pdfTable.addCell(pdfPCell);
        return pdfTable;
    }

    /**
     * Writes the elements to a new numbered file and records its path in lastPdfPath. In A4 mode
     * the content flows across as many pages as needed. Otherwise it goes on one page 570 points
     * wide, whose height is measured first.
     */
    public static void savePdf(ArrayList<Element> elements, boolean isPageA4, Context context) {
        try {
            Log.e("ddd", " savePdf");
            // The folder is created on first use. The mkdirs result is only logged, so a failure
            // shows up as a FileNotFoundException just below.
            File directory = new File(context.getExternalFilesDir(".trizClient"), ".BonPdf");
            if (!directory.exists()) {
                Log.e("ddd", " directory.mkdirs  " + directory.mkdirs());
            }
            Log.e("ddd", " directory.mkdirs  " + directory.getAbsolutePath());
            Document document;
            if (isPageA4) {
                document = new Document();
                document.setPageSize(PageSize.A4);
                document.addCreationDate();
                document.addAuthor("ExampleSoft");
                document.addCreator("ExampleSoft Support");
                Log.e("ddd", "save pdf ");
                // lastPdfPath is assigned before the stream opens, so after a failure it names the
                // file that was attempted.
                lastPdfPath = directory.getAbsolutePath() + "/bon" + ++fileCounter + ".pdf";
                PdfWriter.getInstance(document, new FileOutputStream(lastPdfPath));
                document.open();
                for (Element e : elements)
                    document.add(e);

            } else {
                // max is only a tall measuring frame. Content taller than 10000 points does not
                // fit in the column, and only what fits is laid out.
                float width = 570f;
                float max = 10000f;
                // Lay the content out once in simulation mode to measure the needed page height
                ColumnText ct = new ColumnText(null);
                ct.setSimpleColumn(new Rectangle(width, max));
                for (Element e : elements)
                    ct.addElement(e);
                // With simulate set to true nothing is drawn. The layout only advances the
                // column's current y position down from the top of the frame.
                ct.go(true);
                float y = ct.getYLine();
                // Height used equals top minus final y. For example, if content ends at y = 9200,
                // the height is 800 and the page becomes 570 by 850 with the 50-point allowance.
                float heigth = max - y;
                Rectangle pagesize = new Rectangle(width, heigth + 50);
                // Zero margins let the column fill the whole page, matching the measured height.
                document = new Document(pagesize, 0f, 0f, 0f, 0f);
                document.addCreationDate();
                document.addAuthor("ExampleSoft");
                document.addCreator("ExampleSoft Support");

                lastPdfPath = directory.getAbsolutePath() + "/bon" + ++fileCounter + ".pdf";
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(lastPdfPath));
                document.open();
                // The same elements are laid out again, this time on the writer's direct content,
                // in a column as large as the page.
                ColumnText pageColumn = new ColumnText(writer.getDirectContent());
                pageColumn.setSimpleColumn(pagesize);
                for (Element e : elements) {
                    pageColumn.addElement(e);
                }
                pageColumn.go();
            }
            // Closing finishes and writes the PDF. It is skipped when one of the exceptions below
            // is thrown, and those exceptions are only printed, not rethrown, so the caller gets
            // no sign of failure.
            document.close();

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isArabe and the page-mode font sizes; factureFontSize is left as it is. The receipt
     * mode uses sizes of 20 to 27, and A4 uses 11 to 20, where totaleFontSize becomes 11 instead
     * of the field's initial 12.
     */
    public static void configFontSize(boolean isPageA4)
    {
        try {
            // When getPrinter returns null, reading isArabe throws, and the catch takes the
            // session language instead. Any other exception thrown here also leads to the session
            // value.
            isArabe = Printer.getPrinter().isArabe;
        }
        catch (Exception e)
        {
            // no printer saved: the language chosen on the log-in screen
            isArabe = Session.getInstance().isArabe;
        }
        if (!isPageA4)
        {
            tableauFontSize = 20;
            totaleFontSize = 22;
            bonInfoFontSize = 24;
            typeBonFontSize = 27;
            entrepriseNameFontSize = 26;
        }
        else
        {
            tableauFontSize = 11;
            totaleFontSize = 11;
            bonInfoFontSize = 18;
            typeBonFontSize = 17;
            entrepriseNameFontSize = 20;
        }
    }

    /**
     * Returns the printer header, a centred client-name line and a blank spacer. The name is
     * filled only for a BonCommande whose JSON holds "client", and otherwise stays null.
     */
    public static ArrayList<Element> entrepriseHeader(Bon bon, JSONObject result){
        ArrayList<Element> elements = new ArrayList<>();
        String TypeHeadstring = "";
        getDirection();
        String nomclient = null;
        Font f = getFont();
        f.setStyle(Font.BOLD);
        f.setSize(entrepriseNameFontSize);
        if (Printer.getPrinter() != null)
            TypeHeadstring = Printer.getPrinter().header;
        Log.e("ddd", "Print header = " + TypeHeadstring);
        // head, clientName and the spacer all hold this same Font object. After the later setSize
        // calls, all three render at bonInfoFontSize, not at the entreprise-name size.
        Element head = generateText(TypeHeadstring, f, Element.ALIGN_CENTER);
        elements.add(head);


        if (bon instanceof BonCommande){
            try {
                nomclient = result.getString("client");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("dddvalue", "value = "  );
            Log.e("dddvalue", "value = " + nomclient  );
        }


        Element clientName = generateText(nomclient, f, Element.ALIGN_CENTER);
        f.setSize(entrepriseNameFontSize);
        f.setSize(bonInfoFontSize);

        elements.add(clientName);
        elements.add(generateText(" ", f, Element.ALIGN_CENTER));
        return elements;
    }
    /**
     * Builds one two-column table. The left half is a borderless grid of client details from the
     * JSON, and the right half is a boxed single column with the establishment's name, address,
     * phone and registration numbers. Labels use factureFontSize + 3 and the client name uses
     * factureFontSize + 6.
     */
    public static ArrayList<Element> FactureInfo(JSONObject result){
        ArrayList<Element> elements = new ArrayList<>();
        String client=null;
        String adressCl=null;
        String telCl=null;
        String mailCl=null;
        String numRcCl=null;
        String NifCl=null;
        String nometab=null;
        String adressetab=null;
        String téletabl=null;
        String RCNetabl=null;
        String articleEtab=null;
        String NIFetabl=null;
        String NISetabl=null;

        Font font = getFont();
        font.setStyle(Font.NORMAL);
        font.setSize(factureFontSize );


        Font f1=getFont();
        f1.setStyle(Font.NORMAL);
        f1.setSize(factureFontSize + 6);

        PdfPTable mainFact = new PdfPTable(2);
        mainFact.setWidthPercentage(100);
        // Both setWidths calls have the same length as the column count, so their
        // DocumentException branch is not taken. The left grid uses relative widths 60 and 50 at
        // 80 percent of its cell.
        try {
            mainFact.setWidths(new float[]{50f, 50f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        mainFact.setRunDirection(getDirection());
        PdfPTable mainTable = new PdfPTable(2);
        mainTable.setWidthPercentage(80);
        try {
            mainTable.setWidths(new float[]{60f, 50f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        mainTable.setRunDirection(getDirection());
        // All keys are read in one try block. If one is missing, that value and every value after
        // it stay null, and the concatenations below then print "null" after their label. The
        // value read for "TVA" is not kept.
        try {
            client = result.getString("client");
            adressCl = result.getString("Adresse");
            Log.e("dddse", "client :" + client);
            Log.e("dddse", "Siège Social :" + adressCl);
            telCl = (result.getString("Telephone"));
            mailCl = (result.getString("email"));
            numRcCl = (result.getString("Numero_RC"));
            NifCl = (result.getString("Numero_NIF"));
            nometab = (result.getString("nom"));
            adressetab = (result.getString("adresse"));
            téletabl = (result.getString("tél"));
            RCNetabl = (result.getString("RCN"));
            articleEtab = (result.getString("article N"));
            NIFetabl = (result.getString("NIF"));
            NISetabl = (result.getString("NIS"));
            result.getString("TVA");

            Log.e("dddse", "telCl :" + telCl);
            Log.e("dddse", "Siège Social :" + adressCl);
            Log.e("dddse", "Siège Social :" + adressCl);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        String a;
        if (!isArabe)
            a = "A :";
        else
            a = "الى";

        String adress;
        if (!isArabe)
            adress = "Siège Social :";
        else
            adress = "المكتب الرئيسي:";

        String adresse;
        if (!isArabe)
            adresse = "Adresse :";
        else
            adresse = "عنوان :";

        String tel;
        if (!isArabe)
            tel = "Téléphone :";
        else
            tel = "هاتف :";

        String mobile;
        if (!isArabe)
            mobile = "mobile :";
        else
            mobile = "المجموع";

        String fax;
        if (!isArabe)
            fax = "Fax :";
        else
            fax = "فاكس:";

        String mail;
        if (!isArabe)
            mail = "E-mail :";
        else
            mail = "بريد إلكتروني:";

        String rib;
        if (!isArabe)
            rib = "RIB :";
        else
            rib = "\u200fRIB :";

        String rcn;
        if (!isArabe)
            rcn = "R.C.N° :";
        else
            rcn = "\u200fR.C.N° :";
        String article;
        if (!isArabe)
            article = "Article N° :";
        else
            article = "\u200fArticle N° :";

        String nif;
        if (!isArabe)
            nif = "N.I.F N° :";
        else
            nif = "\u200fN.I.F N° :";
        String nis;
        if (!isArabe)
            nis = "N.I.S N° :";
        else
            nis = "\u200fN.I.S N° :";

        String vide= "";


        // The labels are resized here before any cell is built, so every cell made from font uses
        // 11 points when factureFontSize is 8.
        font.setSize(factureFontSize + 3);
        font.setStyle(Font.NORMAL);
        PdfPCell cell1 = new PdfPCell(((PdfPTable) generateText(vide, font, Element.ALIGN_LEFT)));
        PdfPCell cellnom = new PdfPCell(((PdfPTable) generateText(client, f1, Element.ALIGN_LEFT)));
        PdfPCell cell2 = new PdfPCell((PdfPTable) generateText(adress,  font, Element.ALIGN_LEFT));
        PdfPCell celladress = new PdfPCell((PdfPTable) generateText(adressCl,  font, Element.ALIGN_LEFT));
        PdfPCell cell3 = new PdfPCell((PdfPTable) generateText(tel + telCl,  font, Element.ALIGN_LEFT));
        PdfPCell cell4 = new PdfPCell((PdfPTable) generateText(mobile ,  font, Element.ALIGN_LEFT));
        PdfPCell cell5 = new PdfPCell((PdfPTable) generateText(fax,  font, Element.ALIGN_LEFT));
        PdfPCell cell6 = new PdfPCell((PdfPTable) generateText(mail + mailCl,  font, Element.ALIGN_LEFT));
        PdfPCell cell7 = new PdfPCell((PdfPTable) generateText(rib ,  font, Element.ALIGN_LEFT));
        PdfPCell cell8 = new PdfPCell((PdfPTable) generateText(rcn + numRcCl,  font, Element.ALIGN_LEFT));
        PdfPCell cell9 = new PdfPCell((PdfPTable) generateText(article,  font, Element.ALIGN_LEFT));
        PdfPCell cell10 = new PdfPCell((PdfPTable) generateText(nif+NifCl,  font, Element.ALIGN_LEFT));
        PdfPCell cell11 = new PdfPCell((PdfPTable) generateText(nis,  font, Element.ALIGN_LEFT));
        PdfPCell cellvide = new PdfPCell((PdfPTable) generateText(vide,  font, Element.ALIGN_LEFT));

        cell1.setBorder(0);
        cellnom.setBorder(0);
        cell2.setBorder(0);
        celladress.setBorder(0);
        cell8.setBorder(0);
        cell9.setBorder(0);
        cell10.setBorder(0);
        cell11.setBorder(0);
        cell3.setBorder(0);
        cell5.setBorder(0);
        cell6.setBorder(0);
        cellvide.setBorder(0);
        // Cells fill the two columns from left to right. The rows come out as: two empty rows,
        // name and empty, empty and empty, head-office label and address, then phone, R.C.,
        // article and N.I.F., each with an empty cell to its right. cell11 is added last and
        // starts a tenth row alone.
        mainTable.addCell(cellvide);
        mainTable.addCell(cellvide);
        mainTable.addCell(cellvide);
        mainTable.addCell(cellvide);
        mainTable.addCell(cellnom);
        // The negative top padding pulls each line up to tighten the rows. It is set before the
        // cell is added, because the table keeps the state the cell has when it is added.
        cell1.setPaddingTop(-5f);
        mainTable.addCell(cellvide);
        mainTable.addCell(cellvide);
        mainTable.addCell(cell1);
        cell2.setPaddingTop(-5f);
        mainTable.addCell(cell2);
        celladress.setPaddingTop(-5f);
        mainTable.addCell(celladress);
        cell3.setPaddingTop(-5f);
        mainTable.addCell(cell3);
        mainTable.addCell(cellvide);


        cell8.setPaddingTop(-5f);
        mainTable.addCell(cell8);

        cell9.setPaddingTop(-5f);
        mainTable.addCell(cellvide);
        mainTable.addCell(cell9);

        cell10.setPaddingTop(-5f);
        mainTable.addCell(cellvide);
        mainTable.addCell(cell10);

        cell11.setPaddingTop(-5f);
        mainTable.addCell(cellvide);
        mainTable.addCell(cell11);

        PdfPCell mainTableCell = new PdfPCell(mainTable);
        mainTableCell.setBorder(0);
        mainTableCell.setPadding(10f);
        mainFact.addCell(mainTableCell);



    //-------------second table -------------///////////////

        PdfPTable mainTable1 = new PdfPTable(1);
        mainTable.setWidthPercentage(100);
        mainTable1.setRunDirection(getDirection());


        font.setSize(factureFontSize + 3);
        font.setStyle(Font.NORMAL);
        // Each establishment line joins a label to its JSON value, for example the "A :" label
        // followed by the "nom" value.
        PdfPCell cellA = new PdfPCell((PdfPTable) generateText(a + nometab,  font, Element.ALIGN_LEFT));
        PdfPCell celladdress = new PdfPCell((PdfPTable) generateText(adresse + adressetab,  font, Element.ALIGN_LEFT));
        PdfPCell celltel = new PdfPCell((PdfPTable) generateText(tel + téletabl,  font, Element.ALIGN_LEFT));
        PdfPCell cellrcn = new PdfPCell((PdfPTable) generateText(rcn + RCNetabl,  font, Element.ALIGN_LEFT));
        PdfPCell cellarticle = new PdfPCell((PdfPTable) generateText(article + articleEtab,  font, Element.ALIGN_LEFT));
        PdfPCell cellnif = new PdfPCell((PdfPTable) generateText(nif+NIFetabl,  font, Element.ALIGN_LEFT));
        PdfPCell cellnis = new PdfPCell((PdfPTable) generateText(nis+ NISetabl,  font, Element.ALIGN_LEFT));

        cellA.setPaddingTop(-5f);
        cellA.setBorder(0);
        celladdress.setPaddingTop(-5f);
        celladdress.setBorder(0);
        celltel.setPaddingTop(-5f);
        celltel.setBorder(0);
        cellrcn.setPaddingTop(-5f);
        cellrcn.setBorder(0);
        cellarticle.setPaddingTop(-5f);
        cellarticle.setBorder(0);
        cellnif.setPaddingTop(-5f);
        cellnif.setBorder(0);
        cellnis.setPaddingTop(-5f);
        cellnis.setBorder(0);

        mainTable1.addCell(cellA);
        mainTable1.addCell(celladdress);
        mainTable1.addCell(celltel);
        mainTable1.addCell(cellrcn);
        mainTable1.addCell(cellarticle);
        mainTable1.addCell(cellnif);
        mainTable1.addCell(cellnis);


        // The establishment column is the only boxed part. After it, two empty cells add a blank
        // row under both halves.
        PdfPCell mainTableCell1 = new PdfPCell(mainTable1);
        mainTableCell1.setPadding(10f);
        mainTableCell1.setBorder(Rectangle.BOX);
        mainFact.addCell(mainTableCell1);
        mainFact.addCell(cellvide);
        mainFact.addCell(cellvide);


         elements.add(mainFact);
        // Spacer line in the reused 11-point normal font, separating the info block from the
        // invoice title.
        elements.add(generateText(" ", font,Element.ALIGN_CENTER));
        Log.e("dddfff","FactureInfo");
       return elements;
    }

    /**
     * Returns the printer header followed by a single-column table. The table holds a centred
     * title with the invoice number from "IDFact" and the current year, then a left-aligned line
     * with today's date.
     */
    public static ArrayList<Element> bonHeaderFacture(Bon bon, JSONObject result){
        ArrayList<Element> elements = new ArrayList<>();
        String TypeBonstring = "";
        int numbon = 0;
        String TypeHeadstring = "";
        int direction = getDirection();

        PdfPTable mainTable = new PdfPTable(1);
        mainTable.setWidthPercentage(100);
        try {
            mainTable.setWidths(new float[]{100f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        mainTable.setRunDirection(getDirection());
        Font f = getFont();
        if (Printer.getPrinter() != null)
            TypeHeadstring = Printer.getPrinter().header;
        Log.e("ddd", "Print header = " + TypeHeadstring);
        // The paragraphs keep the Font they are given, so the texts built before a resize get a copy.
        Element head = generateText(TypeHeadstring, new Font(f), Element.ALIGN_CENTER);
        elements.add(head);


        try {
            // If "IDFact" is missing or not numeric, the number stays 0, so the title shows "0/"
            // followed by the year.
            numbon=result.getInt("IDFact");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bon instanceof BonCommande) {

            Log.e("ddd", "L'objet bon est une instance de BonCommande.");
        } else {
            Log.e("ddd", "L'objet bon n'est PAS une instance de BonCommande.");
        }

        f.setSize(factureFontSize + 8);
        // Only a BonCommande gets a title word. Any other voucher shows the number and year with
        // nothing in front.
        if (bon instanceof BonCommande)
            TypeBonstring = isArabe ? "قسيمة طلب : " : "Bon de Commande N° : ";

        // The title gets a copy of f at 16 points with getFont's bold style. The date cell gets
        // another copy at 13 points in normal style, so the setSize calls after each line do not
        // reach them.
        PdfPCell bonCell = new PdfPCell((PdfPTable) generateText(TypeBonstring +
                numbon+"/"+ Outils.getCurrentYear(), new Font(f), Element.ALIGN_CENTER));

        f.setStyle(Font.NORMAL);
        f.setSize(factureFontSize + 5);

        bonCell.setBorder(0);
        mainTable.addCell(bonCell);

        String date = Outils.getCurrentDate();
        String TypeBonstringdate;
        TypeBonstringdate = isArabe ? "تاريخ : " : "Date : ";
        PdfPCell datecurr = new PdfPCell((PdfPTable) generateText(TypeBonstringdate + date,
                new Font(f), Element.ALIGN_LEFT));
        datecurr.setBorder(0);
        f.setStyle(Font.NORMAL);
        f.setSize(factureFontSize + 11);

        mainTable.addCell(datecurr);

        elements.add(mainTable);
        // The spacer is the one element that uses f itself, which is at 19 points after the last
        // resize.
        elements.add(generateText(" ", f, Element.ALIGN_CENTER));
        Log.e("dddfff","bonHeaderFacture");
        return elements;
    }
    /**
     * Builds the invoice foot as two halves. The left half holds the amount in words, a
     * reception-date line and a signature line. The boxed right half holds the pre-tax total, the
     * TVA rate and the tax-inclusive total. Here bon.montant is treated as the pre-tax amount.
     */
    public static ArrayList<Element> Facturebas(Bon bon, JSONObject result){
        Log.e("dddfff","result "+result);
        ArrayList<Element> elements = new ArrayList<>();
        Font font = getFont();
        font.setStyle(Font.NORMAL);
        font.setSize(tableauFontSize + 2);

        PdfPTable mainTablefact = new PdfPTable(2);
        mainTablefact.setWidthPercentage(100);
        try {
            mainTablefact.setWidths(new float[]{50f, 50f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        mainTablefact.setRunDirection(getDirection());
        PdfPTable mainTable = new PdfPTable(1);
        mainTable.setWidthPercentage(100);
        try {
            mainTable.setWidths(new float[]{100f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        String TVAetab = null;
        mainTable.setRunDirection(getDirection());
        Log.e("dddfff","mainTable ");

        // "TVA" is read as a string. It is parsed below, so a missing key leaves null and
        // Double.valueOf then throws NullPointerException, and a non-numeric value throws
        // NumberFormatException.
        try {
            TVAetab = (result.getString("TVA"));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ddss","erreur "+e.getMessage());
        }

        Log.e("dddfff","sommedefacture");
        String sommedefacture;
        if (!isArabe)
            sommedefacture = "Arrêté la présente Facture à la Somme de :";
        else
            sommedefacture = "تم إصدار هذه الفاتورة بمبلغ: ";
        String daterecp;
        if (!isArabe)
            daterecp = "Date de réception : ";
        else
            daterecp = "تاريخ الاستلام: ";

        String signature;
        if (!isArabe)
            signature = "Signateur et cachet expéditeur :";
        else
            signature = "ختم المُوقّع والمُرسِل: :";

        String TotalHTlable;
        if (!isArabe)
            TotalHTlable = "Total HT (DA) :";
        else
            TotalHTlable = "المجموع HT (دج) :";

        String TVAlable;
        if (!isArabe)
            TVAlable = "TVA (%) :";
        else
            TVAlable = "\u200fTVA (%) :";

        String totTTClable;
        if (!isArabe)
            totTTClable = "Total TTC (DA)  :";
        else
            totTTClable = "المجموع TTC (دج):";

        String Tttc = Outils.formatMoney(bon.montant);

        Log.e("dddfff","Tttc vql");

        Log.e("dff","Tttc "+Tttc);
        String vide= "";


        // This resize replaces the earlier tableauFontSize + 2 before any text is built, so every
        // line here is 11 points when factureFontSize is 8.
        font.setSize(factureFontSize + 3);
        font.setStyle(Font.NORMAL);

        // Tax equals rate times amount divided by 100. With montant 1000 and TVA "19", tv is 190
        // and tot is 1190.
        Double tv=Double.valueOf(TVAetab)*bon.montant/100;
        Double tot=bon.montant+tv;
        // The amount in words is the TTC total.
        PdfPCell sommedefact = new PdfPCell(((PdfPTable) generateText( sommedefacture+ convertToWords(tot), font, Element.ALIGN_LEFT)));
        PdfPCell daterec = new PdfPCell(((PdfPTable) generateText( daterecp, font, Element.ALIGN_LEFT)));
        PdfPCell signat = new PdfPCell(((PdfPTable) generateText( signature, font, Element.ALIGN_LEFT)));
        PdfPCell cellvide = new PdfPCell((PdfPTable) generateText(vide,  font, Element.ALIGN_LEFT));

        sommedefact.setBorder(0);

        daterec.setBorder(0);
        signat.setBorder(0);

        mainTable.addCell(sommedefact);
        mainTable.addCell(daterec);
        mainTable.addCell(signat);




        ////////////////////table bas ///////////////////

        PdfPTable mainTable1 = new PdfPTable(1);
        mainTable1.setWidthPercentage(100);
        try {
            mainTable1.setWidths(new float[]{100f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        mainTable1.setRunDirection(getDirection());
        // Both totals take the currency unit from the R.string.Units_da resource, not from the DA
        // field. The TVA line shows the JSON string exactly as received.
        String TOTALHT = Outils.formatMoney(bon.montant)+" "+Outils.StringRessource(R.string.Units_da);
        String totale = Outils.formatMoney(tot)+" "+Outils.StringRessource(R.string.Units_da);

        Log.e("ddtv","tv "+tv);
        Log.e("ddtv","tot "+tot);

        PdfPCell  totalht = new PdfPCell((PdfPTable) generateText(TotalHTlable+TOTALHT, font, Element.ALIGN_LEFT));
        PdfPCell  tvaetbl = new PdfPCell((PdfPTable) generateText(TVAlable+TVAetab, font, Element.ALIGN_LEFT));
        PdfPCell totalttc = new PdfPCell((PdfPTable) generateText(totTTClable+totale, font, Element.ALIGN_LEFT));
        totalht.setBorder(0);
        tvaetbl.setBorder(0);
        totalttc.setBorder(0);
        cellvide.setBorder(0);


        mainTable1.addCell(totalht);
        mainTable1.addCell(tvaetbl);
        mainTable1.addCell(totalttc);


        // The words, date and signature column sits without a border. The figures column is boxed.
        // Each gets 10 points of padding inside the 50/50 row.
        PdfPCell mainTableCell1 = new PdfPCell(mainTable);

        mainTableCell1.setPadding(10f);
        mainTableCell1.setBorder(0);
        mainTablefact.addCell(mainTableCell1);

        PdfPCell mainTableCell2 = new PdfPCell(mainTable1);
        mainTableCell2.setBorder(Rectangle.BOX);
        mainTableCell2.setPadding(10f);
        mainTablefact.addCell(mainTableCell2);


        elements.add(mainTablefact);
        Log.e("dddfff","Facturebas");
        return elements;
    }

    /**
     * Builds a seven-column item table. The columns are row number, name, colissage, total
     * quantity, carton(piece), unit price and line total. The header is bold and centred, and the
     * rows are in normal style. The JSON argument is not read.
     */
    public static ArrayList<Element> FactureDetail(ArrayList<ProduitPanier> details, JSONObject result)
    {
        ArrayList<Element> elements = new ArrayList<>();

        Font f = getFont();
        getDirection();
        PdfPTable table;
        // The narrow number and colissage columns and the wide name column move to the end of the
        // weight array for Arabic, while cells are still added in the same order.
        if (isArabe)
            table = new PdfPTable(new float[]{15f, 15f, 15f, 15f,5f,30f,5f });
        else
            table = new PdfPTable(new float[]{5f,30f, 5f, 15f, 15f, 15f, 15f});
        table.setRunDirection(getDirection());

        table.setWidthPercentage(100);
        f.setSize(tableauFontSize );

        String num;
        if (!isArabe)
            num = "N°";
        else
            num = "رقم";

        String désignation;
        if (!isArabe)
            désignation ="Désignation";
        else
            désignation = "المنتوج";

        String col;
        if (!isArabe)
            col = "Col";
        else
            col = "الحزم";
        String qntpiece;
        if (!isArabe)
            qntpiece = "Qnt pièce";
        else
            qntpiece = "كمية القطعة ";
        String qntcol;
        if (!isArabe)
            qntcol = "Qnt Col";
        else
            qntcol = "عدد الحزم";

        String prixut;
        if (!isArabe)
            prixut = "Prix UT";
        else
            prixut = "سعر UT ";
        String montantTtc;
        if (!isArabe)
            montantTtc = "Montant TTC";
        else
            montantTtc = "المجموع TTC ";

        f.setStyle(Font.BOLD);
        PdfPCell cell1 = new PdfPCell((PdfPTable) generateText(num, f, Element.ALIGN_CENTER));
        // Only the N° header cell gets a fixed 20-point height; the other header cells size to
        // their text.
        cell1.setFixedHeight(20f); // Définir la hauteur ici
        PdfPCell cell2 = new PdfPCell((PdfPTable) generateText(désignation, f, Element.ALIGN_CENTER));
        PdfPCell cell3 = new PdfPCell((PdfPTable) generateText(col, f, Element.ALIGN_CENTER));
        PdfPCell cell4 = new PdfPCell((PdfPTable) generateText(qntpiece, f, Element.ALIGN_CENTER));
        PdfPCell cell5 = new PdfPCell((PdfPTable) generateText(qntcol, f, Element.ALIGN_CENTER));
        PdfPCell cell6 = new PdfPCell((PdfPTable) generateText(prixut, f, Element.ALIGN_CENTER));
        PdfPCell cell7 = new PdfPCell((PdfPTable) generateText(montantTtc, f, Element.ALIGN_CENTER));
        cell1.setPaddingTop(-5f);
        table.addCell(cell1);

        cell2.setPaddingTop(-5f);
        table.addCell(cell2);
        cell3.setPaddingTop(-5f);
        table.addCell(cell3);
        cell4.setPaddingTop(-5f);
        table.addCell(cell4);
        cell5.setPaddingTop(-5f);
        table.addCell(cell5);
        cell6.setPaddingTop(-5f);
        table.addCell(cell6);
        cell7.setPaddingTop(-5f);
        table.addCell(cell7);

        // Row numbers in the N° column start at 1. The rows restyle a copy, so the header stays bold.
        f = new Font(f);
        int rowNumber=1;
        for (ProduitPanier p : details)
        {
            f.setStyle(Font.NORMAL);
            Double qntpiec=0.0;
            // getQuantity is boxed into a Double and printed with its decimal part, for example 24
            // shows as "24.0".
            qntpiec=p.getQuantity();
            String qt = p.getCartonQty() + "(" + p.getPieceQty() + ")";
            // Line total is price times getQuantity, formatted by Outils.currencyFormat, the same
            // as in bonDetail.
            String tot = Outils.currencyFormat(p.prix * p.getQuantity());
            Log.e("ddd", "Detail Bon = " + p.nom + " " + qt);

            PdfPCell numCell = new PdfPCell();

            // The number is read and then incremented, so the rows are numbered 1, 2, 3 in list
            // order.
            numCell.addElement(generateText( "" + rowNumber++, f, Element.ALIGN_CENTER));

            numCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            numCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            numCell.setPaddingTop(-5f);
            table.addCell(numCell);


            PdfPCell nomCell = new PdfPCell();

            nomCell.addElement(generateText( "" + p.nom, f, Element.ALIGN_CENTER));
            nomCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            nomCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            nomCell.setPaddingTop(-5f);
            table.addCell(nomCell);

            PdfPCell colissage = new PdfPCell();

            colissage.addElement(generateText( "" + p.colissage, f, Element.ALIGN_CENTER));
            colissage.setHorizontalAlignment(Element.ALIGN_CENTER);
            colissage.setVerticalAlignment(Element.ALIGN_MIDDLE);
            colissage.setPaddingTop(-5f);
            table.addCell(colissage);

            PdfPCell qntpie = new PdfPCell();
            qntpie.addElement(generateText( "" + qntpiec, f, Element.ALIGN_CENTER));
            qntpie.setHorizontalAlignment(Element.ALIGN_CENTER);
            qntpie.setVerticalAlignment(Element.ALIGN_MIDDLE);
            qntpie.setPaddingTop(-5f);
            table.addCell(qntpie);

            PdfPCell qtt = new PdfPCell();
            qtt.addElement(generateText( "" + qt, f, Element.ALIGN_CENTER));
            qtt.setHorizontalAlignment(Element.ALIGN_CENTER);
            qtt.setVerticalAlignment(Element.ALIGN_MIDDLE);
            qtt.setPaddingTop(-5f);
            table.addCell(qtt);

            PdfPCell prix = new PdfPCell();

            prix.addElement(generateText( ""+p.prix, f, Element.ALIGN_CENTER));
            prix.setHorizontalAlignment(Element.ALIGN_CENTER);
            prix.setVerticalAlignment(Element.ALIGN_MIDDLE);
            prix.setPaddingTop(-5f);
            table.addCell(prix);

            PdfPCell total = new PdfPCell();
            total.addElement(generateText( "" + tot, f, Element.ALIGN_CENTER));
            total.setHorizontalAlignment(Element.ALIGN_CENTER);
            total.setVerticalAlignment(Element.ALIGN_MIDDLE);
            total.setPaddingTop(-5f);
            table.addCell(total);

        }
        Log.e("dddfff","FactureDetail");
        elements.add(table);
        // The spacer uses the normal-style copy of the font at tableauFontSize.
        elements.add(generateText(" ", f, Element.ALIGN_CENTER));
        return elements;
    }



    /**
     * Produces the pro-forma invoice: the info block, the title and date, the item table, then the
     * totals and amount in words, saved by savePdf. After configFontSize, isArabe is set again
     * from the session, so the invoice language always follows the session, even when a printer is
     * configured.
     */
    public static void genererFacturepreforma(Bon bon, boolean isPageA4, Context context,JSONObject result) {
        ArrayList<Element> elements = new ArrayList<>();
        Font f = getFont();
        int direction = getDirection();
        configFontSize(isPageA4);
        isArabe=Session.getInstance().isArabe;
        DA = isArabe ? "دج" : "DA";
         Log.e("ddd", "genererRapport Export"+isArabe);
         Log.e("ddd", "genererRapport Export"+Session.getInstance().isArabe);

        // Every builder calls getDirection before its first generateText, so the language set
        // above reaches the run direction.
        elements.addAll(FactureInfo(result));
        elements.addAll(bonHeaderFacture(bon, result));
        elements.addAll(FactureDetail(bon.details,result));
        elements.addAll(Facturebas(bon,result));

        Log.e("dddfff", "genererRapport Export 111");
        savePdf(elements, isPageA4, context);
    }


        /**
         * Splits the amount into whole dinars by truncation and centimes by rounding the fraction
         * times 100. It spells each part, adding an "s" above 1. For example, 1190.5 gives "mille
         * cent quatre-vingt-dix dinars et cinquante centimes", and 0 gives "zéro dinar".
         */
        public static String convertToWords(double number) {
            String[] units = {"", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf",
                    "dix", "onze", "douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf"};
            String[] tens = {"", "", "vingt", "trente", "quarante", "cinquante", "soixante", "soixante-dix", "quatre-vingt", "quatre-vingt-dix"};

            int dinar = (int) number;
            int cents = (int) Math.round((number - dinar) * 100);

            String result = convert(dinar, units, tens) + " dinar";
            if (dinar > 1) {
                result += "s";
            }

            // The centimes part appears only when it rounds to more than zero, so 12.004 reads as
            // "douze dinars".
            if (cents > 0) {
                result += " et " + convert(cents, units, tens) + " centime";
                if (cents > 1) {
                    result += "s";
                }
            }

            return result.trim();
        }

        /**
         * Handles the millions and one thousands group by recursion, then the hundreds, then the
         * rest below 100. Below 20 the units table is used directly; from 20 up, the tens word
         * takes a hyphenated unit, or "et" before un and onze (21 "vingt et un", 71 "soixante et
         * onze", but 81 "quatre-vingt-un"). "mille" and "cent" take no "un". Example: 205 gives
         * "deux cent cinq".
         */
        private static String convert(int number, String[] units, String[] tens) {
            // Only a top-level call can reach this branch. Recursive calls pass a millions
            // quotient of at least 1 or a thousands quotient of at least 2.
            if (number == 0) {
                return "zéro";
            }

            String words = "";

            // The millions quotient is spelled recursively and takes "millions" when above 1. For
            // example, 2500000 gives "deux millions", and the remaining 500000 goes on to the
            // thousands group.
            if ((number / 1000000) > 0) {
                words += convert(number / 1000000, units, tens) + (number / 1000000 > 1 ? " millions " : " million ");
                number %= 1000000;
            }

            // Exactly one thousand gives "mille" alone, and larger counts recurse. For example,
            // 500 thousands gives "cinq cent mille".
            if ((number / 1000) > 0) {
                if (number / 1000 == 1) {
                    words += "mille ";
                } else {
                    words += convert(number / 1000, units, tens) + " mille ";
                }
                number %= 1000;
            }

            // Hundreds from 2 to 9 take their unit word, and 100 to 199 take "cent" alone. For
            // example, 205 gives "deux cent" and leaves 5.
            if ((number / 100) > 0) {
                if (number / 100 == 1) {
                    words += "cent ";
                } else {
                    words += units[number / 100] + " cent ";
                }
                number %= 100;
            }

            if (number > 0) {
                if (number < 20) {
                    words += units[number];
                } else {
                    // 70..79 and 90..99 are soixante and quatre-vingt followed by 10..19
                    int ten = (number / 10 == 7 || number / 10 == 9) ? number / 10 - 1 : number / 10;
                    // unit can reach 19 here. For example, 77 gives ten 6 and unit 17, so
                    // "soixante-dix-sept".
                    int unit = number - ten * 10;
                    words += tens[ten];
                    // The ten < 8 test stops "et" after quatre-vingt, so 91 gives
                    // "quatre-vingt-onze" while 71 gives "soixante et onze".
                    if ((unit == 1 || unit == 11) && ten < 8) {
                        words += " et " + units[unit];
                    } else if (unit > 0) {
                        words += "-" + units[unit];
                    }
                }
            }

            // Trimming removes the trailing space left by "mille " or "cent " when nothing
            // follows, for example 2000 gives "deux mille".
            return words.trim();
        }




}
