/*
 * Covers a student's document screen and the add-student form. Sam Parker's documents are reached
 * through the Student Information list, filtered to Grade 1, section A, via the documents item in
 * his row's popup menu. Tests check both the screen and the server: a deleted document's row
 * disappears, an upload stores a record for student "4" whose file holds the uploaded bytes, and a
 * download saves the exact served text. The transfer certificate screen must receive the same
 * student id, and a new student must be stored linked to the chosen parent.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.AddNewStudentActivity;
import com.galletia.netpro.schooladmin.activities.StudentDocumentsActivity;
import com.galletia.netpro.schooladmin.activities.StudentsListActivity;
import com.galletia.netpro.schooladmin.activities.TransferCertificateActivity;

import org.junit.Test;

import java.util.Map;

public class DocumentsTest extends SchoolAdminScreens {

    private StudentDocumentsActivity documentsOfSam() {
        Activity dash = dashboard();
        tapTile(dash, "Student Information");
        StudentsListActivity list = next(dash, StudentsListActivity.class);
        pick(list.getWindow().getDecorView(), R.id.spinner_class, "Grade 1");
        pick(list.getWindow().getDecorView(), R.id.spinner_section, "A");
        waitForText(list, "Sam Parker");
        // The documents screen opens only from this popup item, not from a plain tap on the row.
        popupItem(row(list.findViewById(R.id.recyclerView), "Sam Parker"), R.id.documents);
        StudentDocumentsActivity docs = next(list, StudentDocumentsActivity.class);
        // Waiting for the seeded Birth Certificate entry makes sure the list has loaded before any
        // test acts on it.
        waitForText(docs, "Birth Certificate");
        return docs;
    }

    @Test
    public void listsAndDeletesAStudentsDocuments() {
        StudentDocumentsActivity docs = documentsOfSam();
        tap(row(docs.findViewById(R.id.recyclerView), "Birth Certificate").findViewById(R.id.icon_delete));
        press("Yes");
        waitUntil("the toast", () -> "Successfully Deleted Document".equals(toast()));
        // This relies on the Birth Certificate row being stored with url_key "9001".
        assertNull(server.first("student_documents", "url_key", "9001"));
        assertTrue(!texts(docs).contains("Birth Certificate"));
    }

    @Test
    public void uploadsAStudentsDocument() throws Exception {
        grantFileAccess();
        StudentDocumentsActivity docs = documentsOfSam();
        tap(docs.findViewById(R.id.lin_upload));
        android.app.Dialog upload = dialog();
        ((EditText) upload.findViewById(R.id.edit_name)).setText("Vaccination Card");
        tap(upload.findViewById(R.id.tv_file));
        choose("Choose Pdf");
        // The picker answers with this file name and content, and the same text is later compared
        // with the stored file, so the upload must keep the bytes unchanged.
        answerPicker(docs, "vaccination.pdf", "%PDF-1.4 vaccination card");
        tap(upload.findViewById(R.id.btn_upload));
        waitUntil("the toast", () -> "Successfully uploaded file".equals(toast()));
        waitForText(docs, "Vaccination Card");
        Map<String, Object> card = server.first("student_documents", "name", "Vaccination Card");
        assertEquals("4", card.get("student_id"));
        // The record's download_link leads to the stored file on the server, whose content is read
        // back here.
        assertEquals("%PDF-1.4 vaccination card", serverFile((String) card.get("download_link")));
        // A successful upload also closes the upload dialog.
        assertTrue(!upload.isShowing());
    }

    @Test
    public void downloadsAStudentsDocument() throws Exception {
        StudentDocumentsActivity docs = documentsOfSam();
        tap(row(docs.findViewById(R.id.recyclerView), "Birth Certificate").findViewById(R.id.icon_eye));
        assertTrue(dialogTexts().contains("Do you want to download this file?"));
        press("Yes");
        // The saved file must match the served text exactly, including its trailing newline.
        assertEquals("%PDF-1.4\n% Birth certificate of Sam Parker\n", savedFile());
    }

    @Test
    public void opensTheTransferCertificateScreen() {
        StudentDocumentsActivity docs = documentsOfSam();
        tap(docs.findViewById(R.id.lin_tc));
        TransferCertificateActivity tc = next(docs, TransferCertificateActivity.class);
        // The certificate screen receives the student id as the string extra "studentId", the same
        // id "4" the upload test stores for Sam.
        assertEquals("4", tc.getIntent().getStringExtra("studentId"));
    }

    @Test
    public void addsANewStudentLinkedToAParent() {
        Activity dash = dashboard();
        tapTile(dash, "Add New Student");
        AddNewStudentActivity add = next(dash, AddNewStudentActivity.class);
        View root = add.getWindow().getDecorView();
        type(add, R.id.edit_name, "Leo");
        type(add, R.id.edit_last_name, "Stone");
        type(add, R.id.edit_email, "leo@home.example");
        type(add, R.id.edit_phone, "555-0191");
        type(add, R.id.edit_card_id, "RF9002");
        pick(root, R.id.spinner_class, "Grade 1");
        pick(root, R.id.spinner_section, "A");
        // Father entries are labelled as father/mother names, and this choice must store parent_id
        // "9002".
        pick(root, R.id.spinner_father, "Ned Stone/Nora Stone");
        click(add, R.id.btn_add);
        waitUntil("the toast", () -> "Successfully Added Student".equals(toast()));
        Map<String, Object> leo = server.first("students", "card_id", "RF9002");
        assertEquals("9002", leo.get("parent_id"));
        assertEquals("Leo", leo.get("name"));
        // Section "A" is stored as section_id "1".
        assertEquals("1", leo.get("section_id"));
    }
}
